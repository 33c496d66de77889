// Stand-in for Bukkit's PluginDescriptionFile (the host's API): a plugin's name, version, main class and commands, as its plugin.yml gives them.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

	private final String name;
	private final String version;
	private final String main;
	private Map<String, Object> commands = Map.of();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	public PluginDescriptionFile(InputStream stream) {
		this(new Yaml().<Map<String, Object>>load(stream));
	}

	@SuppressWarnings("unchecked")
	private PluginDescriptionFile(Map<String, Object> yml) {
		// Bukkit rejects a plugin.yml that lacks name, version or main, but here such a key just
		// gives null, or "null" for the version.
		this((String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
		commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public Map<String, Object> getCommands() {
		return commands;
	}
}
