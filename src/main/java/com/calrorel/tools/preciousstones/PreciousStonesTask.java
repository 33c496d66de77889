/*
 * Deletes, on its own thread, the PreciousStones fields of players offline for at least the
 * configured number of inactivity days, writing a report as it goes. Constructing the object
 * starts the thread. run shows a boss bar to online players, counts down, then walks every offline
 * player and skips those not inactive, without fields, immune by permission or blacklisted. Each
 * remaining player's fields are deleted by a DeleteThread on the Bukkit scheduler, and this thread
 * waits for it before logging the count.
 */
package com.calrorel.tools.preciousstones;

import com.calrorel.fieldcleaner.FieldCleaner;
import com.calrorel.fieldcleaner.FileUtils;
import com.calrorel.fieldcleaner.Lag;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones;
import net.sacredlabyrinth.Phaed.PreciousStones.field.Field;
import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class PreciousStonesTask implements Runnable {

	public Thread thread;
    private static PreciousStones PS = null;
    public JavaPlugin plugin;
    
    /**
     * Evaluated once at construction, so the report file name carries the construction time in
     * month-day-year_hour-minute form.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy_HH-mm");  
	String date = LocalDateTime.now().format(formatter); 
    
    /**
     * Running total of deleted fields, passed to endFile when the pass ends.
     */
    int allfields = 0;
    
    public PreciousStonesTask(JavaPlugin plugin) {
    	PS = (PreciousStones) Bukkit.getServer().getPluginManager().getPlugin("PreciousStones");
        this.plugin = plugin;
        // PS and plugin are assigned before the thread starts, so run always sees them set.
        thread = new Thread(this, "PSCleaningTask");
        thread.start();
    }
	
    @Override
	public void run() {    
		FileUtils psfile = new FileUtils(plugin.getDataFolder(), "PreciousStones_", date);

		BossBar taskbar = Bukkit.createBossBar(ChatColor.GREEN+ ""+ ChatColor.BOLD + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.Title"), BarColor.GREEN, BarStyle.SOLID);
		taskbar.setProgress(0);

		Collection<? extends Player> onlineplayers = Bukkit.getServer().getOnlinePlayers();
			for (Player player : onlineplayers) {
				taskbar.addPlayer(player);
			}
			
		// Five-step countdown, one second per step, before any player is processed.
		for (int i = 5; i>=1; i--){
			taskbar.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBarStart") + " " + i);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		taskbar.setColor(BarColor.YELLOW);
		
		OfflinePlayer[] players = Bukkit.getServer().getOfflinePlayers();
		
		long actualtime = System.currentTimeMillis();
		// Inactivity threshold in milliseconds; for example 30 days gives 2,592,000,000.
		long mintime = TimeUnit.DAYS.toMillis(FieldCleaner.config.getConfig().getInt("InactivityDays"));
		taskbar.setColor(BarColor.RED);
		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar"));
		
		// i runs from 1 so i/players.length is the share done; with 200 players, i = 50 shows
		// progress 0.25 and 25%.
		for (int i = 1; i <= players.length; i++) {
			
			// Before each player, waits in 25 ms steps until server TPS is back at 17 or more.
			if (Lag.getTPS() < 17) {
				while (Lag.getTPS() < 17) {
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {}
				}
			}

			if (players[i-1].hasPlayedBefore() == true) {
				List<Field> fieldslist = null;
				long inactivetime = actualtime - players[i-1].getLastPlayed();
                
                // Fields are fetched only for inactive players; for others fieldslist stays null
                // and is treated like an empty list below.
                if (inactivetime >= mintime)
                	fieldslist = PS.getForceFieldManager().getFieldsOwnedBy(players[i-1].getName(), FieldFlag.ALL);
                    
            	// Each early exit updates the bar itself, because continue skips the update at the
            	// bottom of the loop.
            	if (fieldslist == null || (fieldslist != null && fieldslist.size()<=0)) {
            		taskbar.setProgress((double)i/players.length);
            		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
            		continue;
            	}
            		
            	if (FieldCleaner.permissions.checkPerm(players[i-1].getUniqueId(), "fieldcleaner.immune") || FieldCleaner.isBlacklisted(players[i-1].getName())) {
            		taskbar.setProgress((double)i/players.length);
            		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
            		continue;
            	} 
            	
            	// Only the first field's owner is compared with the player's name; on a mismatch
            	// nothing is deleted.
            	if (!fieldslist.get(0).getOwner().equals(players[i-1].getName())) {
            		taskbar.setProgress((double)i/players.length);
            		taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
            		continue;
            	} else {
    				allfields += fieldslist.size();
            		
                	// Deletion runs on the server thread 8 ticks later; this thread polls every 25
                	// ms until the task is neither queued nor running, so deletions never overlap
                	// and the report line is written only after the fields are gone.
                	BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, new DeleteThread(fieldslist, plugin), 8L);
                	while (Bukkit.getScheduler().isQueued(task.getTaskId()) || Bukkit.getScheduler().isCurrentlyRunning(task.getTaskId())) {
                		try {
                			Thread.sleep(25);
                		} catch (InterruptedException e) {}
                	}
                	
                    // Update the PreciousStones report file
                    psfile.updateFile(players[i-1].getName(), fieldslist.size());
            	}
            }
			
            // Reached for players who never played and after a deletion, keeping the bar in step
            // with i.
            taskbar.setProgress((double)i/players.length);
            taskbar.setTitle(ChatColor.RED + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBar") + " - " + (int) (((double)i/players.length)*100) + "%");
        }
				
		// Finish the PreciousStones deleted forcefields report file
	    psfile.endFile(allfields);
        
        // Closing countdown of five seconds in green before the bar is taken down.
        for (int i = 5; i>=1; i--){
        	taskbar.setColor(BarColor.GREEN);
        	taskbar.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + FieldCleaner.lang.getConfig().getString("CleaningTask.ProgressBarEnd") + " " + i);
            try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        // Removes the bar from every player it was shown to.
        taskbar.removeAll();
    }
	
}
