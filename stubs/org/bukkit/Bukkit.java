// Stand-in for Bukkit's static entry point (the host's API): hands on to the stand-in server that runs now.
package org.bukkit;

import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static volatile Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Any call replaces the server here, while Bukkit's setServer throws once a server is set.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		return server.getOfflinePlayer(id);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return new BossBar(title, color);
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}
}
