/*
 * Runnable that passes a whole list of PreciousStones fields to the force-field manager for
 * deletion in one call; the cleaning task schedules it through the Bukkit scheduler.
 */
package com.calrorel.tools.preciousstones;

import java.util.List;

import net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones;
import net.sacredlabyrinth.Phaed.PreciousStones.field.Field;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteThread implements Runnable {

	public List<Field> fieldslist;
	public JavaPlugin plugin;
	/**
	 * Looked up by name when the object is constructed, not when run executes.
	 */
	public PreciousStones PS = (PreciousStones) Bukkit.getServer().getPluginManager().getPlugin("PreciousStones");
	public boolean end = false;
	
	public DeleteThread(List<Field> fieldslist, JavaPlugin plugin) {
		this.fieldslist = fieldslist;
		this.plugin = plugin;
	  }
		
	@Override
	public void run() {
		PS.getForceFieldManager().deleteFields(fieldslist);
	}
	  
}
