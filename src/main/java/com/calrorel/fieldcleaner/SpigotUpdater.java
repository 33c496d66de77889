/*
 * Asks a web endpoint for the newest version of a resource and compares the first line of the
 * reply with the plugin's own version. By default the endpoint is the Spigot legacy update API.
 * checkForUpdates must run before getLatestVersion gives anything but null. It blocks for up to
 * five seconds to connect and five to read, and passes any network failure on as IOException.
 */
package com.calrorel.fieldcleaner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

public class SpigotUpdater {

	private JavaPlugin plugin;
	private int resourceId;
	private String latestVersion;

	public SpigotUpdater(JavaPlugin plugin, int resourceId){
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	public boolean checkForUpdates() throws IOException { //asks the Spigot resource API for the latest version
		// The system property fieldcleaner.updateUrl replaces the base address, and the resource
		// id is appended to it: a base ending in ?resource= and id 0 give ?resource=0.
		String address = System.getProperty("fieldcleaner.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=");
		URLConnection connection = new URL(address + resourceId).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			latestVersion = reader.readLine();
		}
		// Only the reply is trimmed. A reply of 2.0 against a plugin version 1.5 gives true, and
		// an empty reply gives null and false.
		return latestVersion != null && !latestVersion.trim().equals(plugin.getDescription().getVersion());
	} //checkForUpdates()

	public String getLatestVersion(){
		return latestVersion;
	}

	public String getResourceURL(){
		return "https://www.spigotmc.org/resources/" + resourceId;
	}

}
