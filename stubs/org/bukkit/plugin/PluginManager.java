// Stand-in for Bukkit's PluginManager (the host's API): loads, enables and disables the stand-in server's plugins.
package org.bukkit.plugin;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();

	public Plugin loadPlugin(PluginDescriptionFile description, File dataFolder) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, dataFolder);
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (RuntimeException e) {
			((JavaPlugin) plugin).getLogger().severe("Error occurred while enabling " + plugin.getName() + ": " + e);
		}
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	public void disablePlugins() {
		// Plugins are disabled in load order, and an exception from onDisable stops the rest;
		// Bukkit disables them in reverse order and logs each failure.
		for (Plugin plugin : plugins.values()) {
			disablePlugin(plugin);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// the stand-in server fires no events
	}
}
