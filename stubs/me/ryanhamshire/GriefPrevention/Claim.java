// Stand-in for GriefPrevention's Claim: a claim and its owner.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;

import org.bukkit.Bukkit;

public class Claim {

	public UUID ownerID;
	final String owner;

	Claim(String owner) {
		this.owner = owner;
		this.ownerID = Bukkit.getOfflinePlayer(owner).getUniqueId();
	}
}
