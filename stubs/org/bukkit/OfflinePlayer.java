// Stand-in for Bukkit's OfflinePlayer (the host's API): a player the server knows.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

	String getName();

	UUID getUniqueId();

	boolean hasPlayedBefore();

	long getLastPlayed();

	boolean isOnline();
}
