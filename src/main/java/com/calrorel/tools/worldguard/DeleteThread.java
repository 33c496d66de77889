/*
 * Removes, in every loaded world, each WorldGuard region whose owner set contains the given UUID.
 * WorldGuardTask schedules one instance per inactive player on the server scheduler.
 */
package com.calrorel.tools.worldguard;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteThread implements Runnable {

	public JavaPlugin plugin;
	public UUID ownerid;
	/**
	 * Resolved when the object is constructed, not when run() executes.
	 */
	public WorldGuardPlugin WG = (WorldGuardPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");

	public DeleteThread(UUID ownerid, JavaPlugin plugin){
		this.ownerid = ownerid;
		this.plugin = plugin;
	}

	@Override
	public void run() { //removes the regions that the player owns
		for (World w : Bukkit.getServer().getWorlds()) {
			RegionManager manager = WG.getRegionManager(w);
			for (Map.Entry<String, ProtectedRegion> r : manager.getRegions().entrySet()) {
				// Sole and shared ownership both match, so regions this player co-owns are removed
				// as well.
				if (r.getValue().getOwners().contains(ownerid)) {
					manager.removeRegion(r.getKey());
				}
			}
		}
	}

}
