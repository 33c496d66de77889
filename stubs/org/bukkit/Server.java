// The stand-in server: stands in for the Minecraft server (Spigot) that hosts Bukkit plugins, for FieldCleaner's runs and tests.
// Given a server folder it reads players.yml, enables the stand-in plugins whose folder is under plugins/, loads FieldCleaner
// from its plugin.yml, ticks 20 times a second on one main thread and runs the lines typed on its input:
// "fieldcleaner ..." as the console, "@Name fieldcleaner ..." as that online player, "stop" to disable the plugins and end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface that the host implements; this stub is a class that also holds
 * the players, the commands and the tick loop itself.
 */
public final class Server {

	// the stand-in plugins by name, with their main classes
	private static final String[][] STAND_INS = {
			{"LuckPerms", "me.lucko.luckperms.LuckPermsPlugin"},
			{"Vault", "net.milkbowl.vault.Vault"},
			{"PreciousStones", "net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones"},
			{"GriefPrevention", "me.ryanhamshire.GriefPrevention.GriefPrevention"},
			{"PlotSquared", "com.plotsquared.bukkit.BukkitMain"},
			{"WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin"}};

	private final File folder;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<World> worlds = List.of(new World() {
	});
	private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean isOp() {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		new Server(new File(args[0]), System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	// starts the server and runs it on this thread until "stop" or the end of the input
	public void run(BufferedReader in) throws Exception {
		YamlConfiguration known = YamlConfiguration.loadConfiguration(new File(folder, "players.yml"));
		for (String name : known.getKeys(false)) {
			players.put(name, new StandInPlayer(name, known.getLong(name + ".daysAgo", -1), known.getBoolean(name + ".online"), known.getBoolean(name + ".op")));
		}
		Bukkit.setServer(this);
		for (String[] standIn : STAND_INS) {
			if (new File(folder, "plugins/" + standIn[0]).isDirectory()) {
				load(new PluginDescriptionFile(standIn[0], "1.0-stand-in", standIn[1]));
			}
		}
		load(new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null; ) {
					input.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			input.add("stop");
		}, "Console");
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (true) {
			for (String line; (line = input.poll()) != null; ) {
				if (line.trim().equals("stop")) {
					pluginManager.disablePlugins();
					Bukkit.setServer(null);
					return;
				}
				dispatch(line);
			}
			scheduler.mainThreadHeartbeat();
			nextTick += 50_000_000L;
			Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000));
		}
	}

	private void load(PluginDescriptionFile description) throws ReflectiveOperationException {
		Plugin plugin = pluginManager.loadPlugin(description, new File(folder, "plugins/" + description.getName()));
		for (String name : description.getCommands().keySet()) {
			commands.put(name, new PluginCommand(name, plugin));
		}
		pluginManager.enablePlugin(plugin);
	}

	private void dispatch(String line) {
		CommandSender sender = console;
		if (line.startsWith("@")) {
			String[] parts = line.substring(1).split(" ", 2);
			sender = getPlayer(parts[0]);
			line = parts.length > 1 ? parts[1] : "";
		}
		String[] words = line.trim().split(" +");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (sender == null || command == null) {
			out.println(sender == null ? "That player isn't online." : "Unknown command: " + line);
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (Player player : players.values()) {
			if (player.isOnline()) {
				online.add(player);
			}
		}
		return online;
	}

	public Player getPlayer(String name) {
		// The lookup is exact and case-sensitive, whereas Bukkit's getPlayer(String) ignores case
		// and falls back to an online player whose name starts with the given text.
		Player player = players.get(name);
		return player != null && player.isOnline() ? player : null;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer player = players.get(name);
		return player != null ? player : new StandInPlayer(name, -1, false, false);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (Player player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		// An unknown UUID gives null here, whereas Bukkit's getOfflinePlayer(UUID) returns an
		// OfflinePlayer for any UUID.
		return null;
	}

	public int broadcastMessage(String message) {
		Collection<? extends Player> online = getOnlinePlayers();
		// Every online player gets the message here, whereas Bukkit sends a broadcast only to
		// players holding the bukkit.broadcast.user permission.
		for (Player player : online) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return online.size();
	}

	// a player from players.yml; the UUID is the offline-mode one, made from the name
	private final class StandInPlayer implements Player {

		private final String name;
		private final UUID id;
		private final long lastPlayed;
		private final boolean online;
		private final boolean op;

		StandInPlayer(String name, long daysAgo, boolean online, boolean op) {
			this.name = name;
			this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
			this.lastPlayed = daysAgo < 0 ? 0 : System.currentTimeMillis() - daysAgo * 86400000L;
			this.online = online;
			this.op = op;
		}

		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return id;
		}

		public boolean hasPlayedBefore() {
			return lastPlayed > 0;
		}

		public long getLastPlayed() {
			return lastPlayed;
		}

		public boolean isOnline() {
			return online;
		}

		public boolean isOp() {
			return op;
		}

		public void sendMessage(String message) {
			out.println(name + ": " + message);
		}
	}
}
