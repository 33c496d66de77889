package com.calrorel.tools.plotsquared;

import com.intellectualcrafters.plot.api.PlotAPI;
import com.intellectualcrafters.plot.object.Plot;
import com.calrorel.fieldcleaner.FieldCleaner;
import com.calrorel.fieldcleaner.FileUtils;
import com.calrorel.fieldcleaner.Lag;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Scans every offline player on its own thread and deletes the plots of those inactive for at
 * least InactivityDays, logging each deletion to a report file.
 */
public class PlotSquaredTask implements Runnable {

	public Thread thread;
    private static PlotAPI P2 = null;
    public JavaPlugin plugin;
    
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy_HH-mm");  
	String date = LocalDateTime.now().format(formatter); 
    
    int allclaims = 0;
    
    public PlotSquaredTask(JavaPlugin plugin) {
    	P2 = new PlotAPI();
    	this.plugin = plugin;
        // The thread is started last so that run() sees P2 and plugin already set.
        this.thread = new Thread(this, "P2CleaningTask");
        thread.start();
    }
	
    @Override
	public void run() { 
		FileUtils p2file = new FileUtils(plugin.getDataFolder(), "PlotSquared_", date);
    
		BossBar taskbar = Bukkit.createBossBar(ChatColor.GREEN + "" + ChatColor.BOLD + "Cleaning task" , BarColor.GREEN, BarStyle.SOLID);
		taskbar.setProgress(0);

		Collection<? extends Player> onlineplayers = Bukkit.getServer().getOnlinePlayers();
			for (Player player : onlineplayers) {
				taskbar.addPlayer(player);
			}
			
		for (int i = 5; i>=1; i--) {
			taskbar.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBarStart") + " " + i);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		OfflinePlayer[] players = Bukkit.getServer().getOfflinePlayers();
		
		long actualtime = System.currentTimeMillis();
		// For example, InactivityDays 30 gives 30 × 86,400,000 = 2,592,000,000 ms.
		long mintime = TimeUnit.DAYS.toMillis(FieldCleaner.config.getConfig().getInt("InactivityDays"));
		taskbar.setColor(BarColor.RED);
		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar"));
		
		playerLoop:
		for (int i = 1; i <= players.length; i++) {
			
			// Waits, polling every 25 ms, while server TPS is below 17, so cleaning yields to a
			// struggling server.
			if (Lag.getTPS() < 17) {
				while (Lag.getTPS() < 17) {
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {}
				}
			}

			if (players[i-1].hasPlayedBefore() == true) {
				long inactivetime = actualtime - players[i-1].getLastPlayed();
				
				int claimssize = 0;
				
                List<Plot> playerplots = new ArrayList<Plot>();
                // Active players keep claimssize 0 and only update progress.
                if (inactivetime >= mintime) {
                	
                	boolean skip = false;
                	
                	Set<Plot> allplots = P2.getAllPlots();
                    for (Plot plot : allplots) {
                    	final Set<UUID> plotowners = plot.getOwners();
                    	// Only plots with this player as sole owner are collected; co-owned plots
                    	// are never deleted.
                    	if (plotowners.size() == 1) {
                    		for (UUID owneruuid : plotowners) {
                    			if(owneruuid.equals(players[i-1].getUniqueId()))
                                    playerplots.add(plot);
                    		}
                    	} else if (plotowners.size() > 1 && plotowners.contains(players[i-1].getUniqueId())) {
                    		for (UUID owneruuid : plotowners) {
                    			// A co-owner with play history who is still active or immune, or
                    			// this player being blacklisted, skips all of this player's plots.
                    			if (Bukkit.getOfflinePlayer(owneruuid) != null && Bukkit.getOfflinePlayer(owneruuid).hasPlayedBefore() == true) {
                    				inactivetime = (actualtime - Bukkit.getOfflinePlayer(owneruuid).getLastPlayed());
                					if (inactivetime < mintime || FieldCleaner.permissions.checkPerm(owneruuid, "fieldcleaner.immune") || FieldCleaner.isBlacklisted(players[i-1].getName())) {
                						skip = true;
                					}
                    			}
                    		}
                    	}
                    }
                    
                    // The continue bypasses the progress update at the loop end, so the update is
                    // repeated here.
                    if (skip == true) {
                    	taskbar.setProgress((double)i/players.length);
                		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
                    	continue playerLoop;
                    }
                    
                    claimssize = playerplots.size();
            	} 
                
            	if (claimssize > 0) {
					 if (FieldCleaner.permissions.checkPerm(players[i-1].getUniqueId(), "fieldcleaner.immune") || FieldCleaner.isBlacklisted(players[i-1].getName())) {
						taskbar.setProgress((double)i/players.length);
						taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
						continue playerLoop;
					 }
    				 allclaims += claimssize;
                	 
                	 // Deletion runs on the main server thread 8 ticks later; polling until it is
                	 // neither queued nor running keeps players one at a time and writes the
                	 // report line only after the deletion.
                	 BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, new DeleteThread(playerplots, plugin), 8L);
                	 while (Bukkit.getScheduler().isQueued(task.getTaskId()) || Bukkit.getScheduler().isCurrentlyRunning(task.getTaskId())) {
                	 	try {
                	 		Thread.sleep(25);
                	 	} catch (InterruptedException e) {}
                	 }

                     // Update the PlotSquared report file
                     p2file.updateFile(players[i-1].getName(), claimssize);
            }
		}
            
            // For example, player 3 of 12 gives 0.25 and "25%"; with no players the loop never
            // runs.
            taskbar.setProgress((double)i/players.length);
            taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
        }
		
		// Finish the PlotSquared deleted claims report file
	    p2file.endFile(allclaims);
        
        for (int i = 5; i>=1; i--){
        	taskbar.setColor(BarColor.GREEN);
        	taskbar.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBarEnd") + " " + i);
            try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        taskbar.removeAll();
    }
	
}
