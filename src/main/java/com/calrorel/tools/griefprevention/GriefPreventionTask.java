/*
 * Deletes the GriefPrevention claims of long-inactive players on a dedicated thread that the
 * constructor starts. Each cleaned player and the grand total are logged to a dated report file.
 * Progress is shown through a boss bar to players online at the start, framed by five-second
 * countdowns. Each deletion is scheduled on the server scheduler as a DeleteThread, and the worker
 * polls until that task finishes before writing its report line, so deletions happen one player at
 * a time.
 */
package com.calrorel.tools.griefprevention;

import com.calrorel.fieldcleaner.FieldCleaner;
import com.calrorel.fieldcleaner.FileUtils;
import com.calrorel.fieldcleaner.Lag;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class GriefPreventionTask implements Runnable {
	
	public Thread thread;
	public JavaPlugin plugin;
	private static GriefPrevention GP = null;
	public final int count;
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy_HH-mm");
	/**
	 * Captured when the task object is created, in the form month-day-year_hour-minute, and used
	 * as the report file's name suffix.
	 */
	String date = LocalDateTime.now().format(formatter);
	/**
	 * Running sum of deleted claims, excluding immune or blacklisted players; passed to endFile at
	 * the end.
	 */
	int allclaims=0;
	
	public GriefPreventionTask(JavaPlugin plugin) {
		GP = (GriefPrevention) Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention");
		this.plugin = plugin;
		this.count=0;
		// run starts here on the new thread, so the constructor returns immediately and every
		// sleep below blocks only this worker.
		thread = new Thread(this, "GPCleaningTask");
		thread.start();
	}

	@Override
	public void run() {
		FileUtils gpfile = new FileUtils(plugin.getDataFolder(),"GriefPrevention_",date);
		BossBar taskbar = Bukkit.createBossBar(ChatColor.GREEN + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.Title"), BarColor.GREEN, BarStyle.SOLID);
		taskbar.setProgress(0);
		Collection<? extends Player> onlineplayers = Bukkit.getServer().getOnlinePlayers();
		for(Iterator<? extends Player> it=onlineplayers.iterator();it.hasNext();) {
			taskbar.addPlayer(it.next());
		}
		for(int i=5;i>=1;i--) {
			taskbar.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBarStart") +" "+ i);
			try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}

		OfflinePlayer[] players = Bukkit.getServer().getOfflinePlayers();
		long actualtime = System.currentTimeMillis();
		long inactivetime;
		// Inactivity threshold in milliseconds, e.g. InactivityDays 30 gives 30 × 86,400,000 =
		// 2,592,000,000.
		long mintime = TimeUnit.DAYS.toMillis(FieldCleaner.config.getConfig().getInt("InactivityDays"));
		int claimssize;
		taskbar.setColor(BarColor.RED);
		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar"));
		for (int i=1;i<=players.length;i++) {
			// Pause while the server is lagging
			if(Lag.getTPS()<17) {
				while(Lag.getTPS()<17) {
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {}
				}
			}
			if (players[i-1].hasPlayedBefore()) {
				inactivetime = actualtime - players[i-1].getLastPlayed();
				claimssize=0;
				// Claims are counted only for players past the threshold, so active players keep
				// claimssize 0 and are skipped.
				if (inactivetime >= mintime) {
					Collection<Claim> claimslist = GP.dataStore.getClaims();
					for(Iterator<Claim> it=claimslist.iterator(); it.hasNext(); ) {
						Claim claim = it.next();
						if (players[i-1].getUniqueId().equals(claim.ownerID)) {
							claimssize++;
						}
				    }
				}
				if (claimssize > 0) {
					// Immune or blacklisted owners are neither deleted nor reported, but they
					// still advance the progress bar.
					if (FieldCleaner.permissions.checkPerm(players[i-1].getUniqueId(), "fieldcleaner.immune") || FieldCleaner.isBlacklisted(players[i-1].getName())) {
						taskbar.setProgress((double)i/players.length);
						taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - "+ (int)(((double)i/players.length)*100) + "%");
						continue;
					}
					allclaims+=claimssize;
					// The delete runs on the scheduler 8 ticks later; polling until it is neither
					// queued nor running keeps the report line after the deletion.
					BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, new DeleteThread(players[i-1].getUniqueId(),plugin), 8);
					while(Bukkit.getScheduler().isQueued(task.getTaskId()) || Bukkit.getScheduler().isCurrentlyRunning(task.getTaskId())) {
						try {
							Thread.sleep(25);
						} catch (InterruptedException e) {}
					}
					gpfile.updateFile(players[i-1].getName(), claimssize);
				}
			}
			// Fraction of players processed, e.g. 3 of 12 gives progress 0.25 and a title ending
			// in 25%.
			taskbar.setProgress((double)i/players.length);
			taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - "+ (int)(((double)i/players.length)*100) + "%");
		}
		gpfile.endFile(allclaims);
		for(int i=5;i>=1;i--) {
			taskbar.setColor(BarColor.GREEN);
			taskbar.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBarEnd") +" "+ i);
			try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
		taskbar.removeAll();
	}

}
