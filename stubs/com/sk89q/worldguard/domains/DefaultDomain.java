// Stand-in for WorldGuard's DefaultDomain: a region's owners, by player name.
package com.sk89q.worldguard.domains;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;

public class DefaultDomain {

	public final List<String> names;

	public DefaultDomain(List<String> names) {
		this.names = names;
	}

	public boolean contains(UUID uniqueId) {
		return getUniqueIds().contains(uniqueId);
	}

	/**
	 * Ids are looked up from names here; WorldGuard's domain stores UUIDs itself.
	 */
	public Set<UUID> getUniqueIds() {
		Set<UUID> ids = new HashSet<>();
		for (String name : names) {
			ids.add(Bukkit.getOfflinePlayer(name).getUniqueId());
		}
		return ids;
	}
}
