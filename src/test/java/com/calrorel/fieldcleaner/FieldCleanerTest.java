package com.calrorel.fieldcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.bukkit.Bukkit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FieldCleanerTest {

	/**
	 * Ann holds the admin permission, Carl is op and Bob has neither. Dave, away for two days and
	 * offline, is the subject of the blacklist tests.
	 */
	private static final String PLAYERS = "Ann: {daysAgo: 0, online: true, permissions: [fieldcleaner.admin]}\n"
			+ "Bob: {daysAgo: 0, online: true}\n"
			+ "Carl: {daysAgo: 0, online: true, op: true}\n"
			+ "Dave: {daysAgo: 2}\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ServerRun server(String permissionPlugin) throws Exception {
		return new ServerRun(tmp.getRoot()).with("players.yml", PLAYERS).with("plugins/" + permissionPlugin + "/", null);
	}

	@Test
	public void startsWithVaultAndCopiesItsFiles() throws Exception {
		try (ServerRun server = server("Vault").start()) {
			server.await("[INFO] [FieldCleaner] Using Vault!");
			server.await("[INFO] [FieldCleaner] Permissions system found.");
			for (String file : new String[] {"config.yml", "lang.yml", "blacklist.yml"}) {
				assertTrue(file, new File(tmp.getRoot(), "plugins/FieldCleaner/" + file).isFile());
			}
		}
	}

	@Test
	public void disablesItselfWithoutPermissionPlugin() throws Exception {
		// GriefPrevention gets its folder and an empty claims file, but no permission plugin's
		// folder exists, so startup must find no permission system.
		try (ServerRun server = server("GriefPrevention").with("plugins/GriefPrevention/claims.txt", "").start()) {
			server.await("[SEVERE] [FieldCleaner] Can't access any of supported permission system!");
			server.await("[SEVERE] [FieldCleaner] Due to safety reasons, plugin will be disabled.");
			server.type("fieldcleaner");
			server.await("Cannot execute command 'fieldcleaner' in plugin FieldCleaner - plugin is disabled.");
		}
	}

	@Test
	public void helpOnlyForConsoleOpsAndAdmins() throws Exception {
		try (ServerRun server = server("Vault").start()) {
			server.type("fieldcleaner");
			// What a player receives is printed after his name and a colon. The console's lines
			// are matched after a newline instead.
			server.await("\n/fieldcleaner run wg - run cleaning task for WorldGuard");
			server.type("@Ann fieldcleaner");
			server.await("Ann: /fieldcleaner run wg - run cleaning task for WorldGuard");
			server.type("@Carl fieldcleaner");
			server.await("Carl: /fieldcleaner - main command");
			server.type("@Bob fieldcleaner");
			server.await("Bob: You don't have permission to do that.");
			server.type("@Bob fieldcleaner run gp");
			// Input lines come through one pipe in order. Awaiting this console reply therefore
			// leaves Bob's run command answered first, and the count below sees two denials.
			server.type("fieldcleaner run wg");
			// No WorldGuard folder exists in this test, so the console's run wg gets this reply.
			server.await("\nThat plugin isn't on this server.");
			// A split with limit -1 keeps trailing empty parts, so n occurrences always give n + 1
			// parts: two denials give 3 parts, and 3 - 1 = 2.
			assertEquals(2, server.printed().split("Bob: You don't have permission to do that.", -1).length - 1);
		}
	}

	@Test
	public void luckPermsIsChosenAndAsked() throws Exception {
		// Both the LuckPerms and Vault folders exist, and the startup message must still name
		// LuckPerms.
		try (ServerRun server = server("LuckPerms").with("plugins/Vault/", null).start()) {
			server.await("[INFO] [FieldCleaner] Using LuckPerms!");
			server.await("[INFO] [FieldCleaner] Permissions system found.");
			server.type("@Ann fieldcleaner");
			server.await("Ann: /fieldcleaner - main command");
			server.type("@Bob fieldcleaner");
			server.await("Bob: You don't have permission to do that.");
		}
	}

	@Test
	public void blacklistAddAndRemove() throws Exception {
		try (ServerRun server = server("Vault").start()) {
			server.type("fieldcleaner blacklist add Dave 3");
			server.await("Added player to blacklist.");
			// The greedy regex keeps the digits after the last Expiry:, the expiry in
			// milliseconds.
			long expiry = Long.parseLong(server.read("plugins/FieldCleaner/blacklist.yml").replaceAll("(?s).*Expiry: (\\d+).*", "$1"));
			// Three days are 3 * 86400000 = 259200000 ms after now. The one-minute delta allows
			// for the time between the command and this check.
			assertEquals(System.currentTimeMillis() + 3 * 86400000L, expiry, 60000);
			server.type("fieldcleaner blacklist add Dave 3");
			server.await("Player is already blacklisted.");
			server.type("fieldcleaner blacklist remove Dave");
			server.await("Removed player from blacklist.");
			assertFalse(server.read("plugins/FieldCleaner/blacklist.yml").contains("Dave"));
			server.type("fieldcleaner blacklist remove Dave");
			server.await("Player isn't blacklisted.");
		}
	}

	@Test
	public void expiredBlacklistEntriesAreDropped() throws Exception {
		// Dave's expiry is one second in the past and Bob's is not, so only Dave should be
		// dropped.
		String blacklist = "Dave: {Expiry: " + (System.currentTimeMillis() - 1000) + "}\nBob: {Expiry: 9999999999999}\n";
		try (ServerRun server = server("Vault").with("plugins/FieldCleaner/blacklist.yml", blacklist).start()) {
			server.await("Permissions system found.");
			// This is the file as YAML writes it back after dropping Dave, with Bob's entry in
			// block style.
			String left = "Bob:\n  Expiry: 9999999999999\n";
			// Polls every 100 ms up to 200 times, about 20 seconds, until the rewritten file
			// matches.
			for (int i = 0; i < 200 && !server.read("plugins/FieldCleaner/blacklist.yml").equals(left); i++) {
				Thread.sleep(100); // BlackListTask first runs 100 ticks after the start
			}
			assertEquals(left, server.read("plugins/FieldCleaner/blacklist.yml"));
		}
	}

	@Test
	public void updateCheckAsksTheResourceApi() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress reads back for the property.
		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		api.createContext("/", exchange -> {
			byte[] answer = "2.0".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		api.start();
		// The updater appends the resource id, 0 here, as the download link below shows.
		System.setProperty("fieldcleaner.updateUrl", "http://127.0.0.1:" + api.getAddress().getPort() + "/?resource=");
		try (ServerRun server = server("Vault").start()) {
			server.await("Permissions system found.");
			FieldCleaner plugin = (FieldCleaner) Bukkit.getPluginManager().getPlugin("FieldCleaner");
			plugin.checkUpdate();
			// The stub answers 2.0 and the check must report it as a new version.
			server.await("[INFO] [FieldCleaner] New version 2.0 is available! Download: https://www.spigotmc.org/resources/0");
			// Once the stub API is stopped the connection fails, and the next check must print a
			// warning.
			api.stop(0);
			plugin.checkUpdate();
			server.await("[WARNING] [FieldCleaner] Could not check for updates.");
		}
	}
}
