// Stand-in for Bukkit's Plugin (the host's API): a plugin the server has loaded.
package org.bukkit.plugin;

public interface Plugin {

	PluginDescriptionFile getDescription();

	String getName();

	boolean isEnabled();
}
