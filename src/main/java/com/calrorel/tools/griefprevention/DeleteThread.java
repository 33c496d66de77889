/*
 * Runnable that removes every GriefPrevention claim owned by one player UUID; the GriefPrevention
 * instance is fetched from the plugin manager when the object is created.
 */
package com.calrorel.tools.griefprevention;

import java.util.UUID;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteThread implements Runnable {
	
	public JavaPlugin plugin;
	public UUID ownerid;
	public GriefPrevention GP = (GriefPrevention) Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention");

	 public DeleteThread(UUID ownerid, JavaPlugin plugin){
		 this.ownerid = ownerid;
		 this.plugin = plugin;
	 }
	 public void run() {
		 GP.dataStore.deleteClaimsForPlayer(ownerid, true);
	 }
}
