package com.calrorel.fieldcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// InactivityDays is 30: Old's land goes, and a region he shares with Gone counts once; Active's, Immune's, Listed's (blacklisted) and a co-owner's of Active stay
public class CleaningTest {

	/**
	 * ScheduledTaskTest uses these players too. A daysAgo of 40 is past the 30-day limit, while 1
	 * is not.
	 */
	static final String PLAYERS = "Old: {daysAgo: 40}\n"
			+ "Gone: {daysAgo: 40}\n"
			+ "Active: {daysAgo: 1}\n"
			+ "Immune: {daysAgo: 40, permissions: [fieldcleaner.immune]}\n"
			+ "Listed: {daysAgo: 40}\n"
			+ "Sharer: {daysAgo: 40}\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// starts the server with the data file of the plugin, types the command and returns the data file after the run
	private String clean(String permissionPlugin, String plugin, String dataFile, String data, String command) throws Exception {
		ServerRun run = new ServerRun(tmp.getRoot()).with("players.yml", PLAYERS).with("plugins/" + permissionPlugin + "/", null)
				.with("plugins/FieldCleaner/blacklist.yml", "Listed: {Expiry: 9999999999999}\n")
				.with("plugins/" + plugin + "/" + dataFile, data);
		try (ServerRun server = run.start()) {
			server.type("fieldcleaner " + command);
			server.await("\nCleaning task started.");
			server.await("\nCleaning task complete.");
		}
		// Reports are found by the plugin name followed by an underscore. Exactly one must exist,
		// which each test's own temporary folder makes possible.
		File[] reports = new File(tmp.getRoot(), "plugins/FieldCleaner").listFiles((dir, name) -> name.startsWith(plugin + "_"));
		assertEquals(1, reports.length);
		String report = Files.readString(reports[0].toPath());
		// Old's two entries give 2 in his line and 2 in the total. In the WorldGuard test these
		// are regions a and c, and c, shared with Gone, adds nothing for Gone.
		assertTrue(report, report.contains("\nOld - 2 claims deleted\n") && report.endsWith("\nDeleted claims in all: 2"));
		return run.read("plugins/" + plugin + "/" + dataFile);
	}

	@Test
	public void griefPreventionClaimsOnLuckPerms() throws Exception {
		assertEquals("Active\nImmune\nListed\n", clean("LuckPerms", "GriefPrevention", "claims.txt", "Old\nActive\nOld\nImmune\nListed\n", "run gp"));
	}

	@Test
	public void preciousStonesFields() throws Exception {
		assertEquals("Active\nImmune\nListed\n", clean("Vault", "PreciousStones", "fields.txt", "Old\nActive\nOld\nImmune\nListed\n", "run ps"));
	}

	@Test
	public void plotSquaredPlotsOwnedAlone() throws Exception {
		// Sharer's plot stays because its other owner, Active, is still active.
		String plots = "Old\nActive\nOld\nImmune\nListed\nSharer Active\n";
		assertEquals("Active\nImmune\nListed\nSharer Active\n", clean("Vault", "PlotSquared", "plots.txt", plots, "run p2"));
	}

	@Test
	public void worldGuardRegions() throws Exception {
		String regions = "a Old\nb Active\nc Old Gone\nd Immune\ne Listed\nf Sharer Active\n";
		assertEquals("b Active\nd Immune\ne Listed\nf Sharer Active\n", clean("Vault", "WorldGuard", "regions.txt", regions, "run wg"));
	}
}
