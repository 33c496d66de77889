// Stand-in for the WorldGuard 6 plugin: the regions of the server's one world are the lines of
// plugins/WorldGuard/regions.txt, each the region's id, then its owners' names, separated by spaces.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.io.File;
import java.io.IOException;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

	private RegionManager regionManager;

	@Override
	public void onEnable() {
		try {
			regionManager = new RegionManager(new File(getDataFolder(), "regions.txt"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The world is ignored here, unlike WorldGuard, which keeps one manager per world.
	 */
	public RegionManager getRegionManager(World world) {
		return regionManager;
	}
}
