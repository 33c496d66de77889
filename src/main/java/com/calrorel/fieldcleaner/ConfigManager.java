/*
 * Keeps one YAML file from the plugin's data folder in memory. getConfig loads it the first time
 * it is asked for. While no file exists on disk, reloadConfig reads the copy bundled in the plugin
 * jar instead. saveDefaultConfig writes that bundled copy out once, and saveConfig writes the
 * in-memory config back, logging a failure instead of throwing.
 */
package com.calrorel.fieldcleaner;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

	private JavaPlugin plugin;
	private String fileName;
	private File file;
	private YamlConfiguration config;

	public ConfigManager(JavaPlugin plugin, String fileName){
		this.plugin = plugin;
		this.fileName = fileName;
		this.file = new File(plugin.getDataFolder(), fileName);
	}

	public YamlConfiguration getConfig(){
		if (config == null){
			reloadConfig();
		}
		return config;
	} //getConfig()

	public void reloadConfig(){
		if (file.exists()){
			config = YamlConfiguration.loadConfiguration(file);
		} else { //not saved yet: the copy shipped in the jar
			// InputStreamReader rejects the null that getResource gives when the jar lacks
			// fileName, so a file missing on disk must be bundled.
			config = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8));
		}
	} //reloadConfig()

	public void saveConfig(){
		try {
			// getConfig loads first, so saving before anything was read writes the bundled
			// defaults to disk.
			getConfig().save(file);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not save " + fileName + ": " + e.getMessage());
		}
	} //saveConfig()

	public void saveDefaultConfig(){
		if (!file.exists()){
			plugin.saveResource(fileName, false);
		}
	} //saveDefaultConfig()

}
