/*
 * Checks that a scheduled cleaning set to the current day, hour and minute runs by itself, first
 * with type Daily and then with Weekly. Each round writes a config naming this very minute and
 * starts a server in a new folder with one old and one active GriefPrevention claim. It waits for
 * the completion log line and expects only Active's claim to be left.
 */
package com.calrorel.fieldcleaner;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScheduledTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dailyAndWeeklyRunsAtTheirMinute() throws Exception {
		for (String type : new String[] {"Daily", "Weekly"}) {
			Calendar now = Calendar.getInstance();
			if (now.get(Calendar.SECOND) > 45) { // the run must start within this minute
				// From second 46 on, it sleeps into the next minute: at second 50 it sleeps 11 s
				// and wakes at second 1.
				Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
				now = Calendar.getInstance();
			}
			String at = "{DayOfWeek: " + now.get(Calendar.DAY_OF_WEEK) + ", Hour: " + now.get(Calendar.HOUR_OF_DAY) + ", Minute: " + now.get(Calendar.MINUTE) + "}";
			String config = "InactivityDays: 30\nScheduledTask: {Enable: true, Type: " + type + ", Plugin: GriefPrevention, " + type + ": " + at + "}\n";
			ServerRun run = new ServerRun(tmp.newFolder()).with("players.yml", CleaningTest.PLAYERS).with("plugins/Vault/", null)
					.with("plugins/FieldCleaner/config.yml", config).with("plugins/GriefPrevention/claims.txt", "Old\nActive\n");
			try (ServerRun server = run.start()) {
				server.await("[INFO] [FieldCleaner] Cleaning task complete.");
			}
			assertEquals(type, "Active\n", run.read("plugins/GriefPrevention/claims.txt"));
		}
	}
}
