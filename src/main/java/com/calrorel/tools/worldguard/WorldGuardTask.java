/*
 * Runs a one-off cleanup on its own thread that deletes the WorldGuard regions of players inactive
 * for at least the configured number of days. run() shows a boss bar to online players, counts
 * down, then walks every known player. For each inactive player getPlayerRegions counts the owned
 * regions. Unless that player is immune or blacklisted, a DeleteThread is scheduled and awaited,
 * and then the name and count are written through FileUtils. The file date, reference time and
 * threshold are fixed when the object is built.
 */
package com.calrorel.tools.worldguard;

import com.calrorel.fieldcleaner.FieldCleaner;
import com.calrorel.fieldcleaner.FileUtils;
import com.calrorel.fieldcleaner.Lag;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class WorldGuardTask implements Runnable
{
    public Thread thread;
    public JavaPlugin plugin;
    private WorldGuardPlugin WG = null;
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy_HH-mm");
    /**
     * Formatted once at construction and passed to FileUtils to name the report.
     */
    String date = LocalDateTime.now().format(formatter);
    int allclaims = 0;
    /**
     * Reference time for every inactivity check: a player is inactive when actualtime minus their
     * last-played time is at least mintime.
     */
    long actualtime = System.currentTimeMillis();
    /**
     * Read from config once; for example, an InactivityDays of 30 gives 2,592,000,000 ms.
     */
    long mintime = TimeUnit.DAYS.toMillis(FieldCleaner.config.getConfig().getInt("InactivityDays"));

    public WorldGuardTask(JavaPlugin plugin)
    {
        this.plugin = plugin;
        this.WG = (WorldGuardPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
        // The constructor starts the thread, so creating the object immediately begins the
        // countdown.
        this.thread = new Thread(this,"WGCleaningTask");
        thread.start();
    }

    @SuppressWarnings("deprecation")
    @Override public void run()
    {
        FileUtils wgfile = new FileUtils(this.plugin.getDataFolder(),"WorldGuard_",date);
        BossBar taskbar = Bukkit.createBossBar(ChatColor.GREEN+""+ChatColor.BOLD+"Cleaning task", BarColor.GREEN, BarStyle.SOLID);
        taskbar.setProgress(0);
        Collection<? extends Player> onlineplayers = Bukkit.getServer().getOnlinePlayers();
        for(Player p : onlineplayers)
        {
            taskbar.addPlayer(p);
        }

        for(int i = 5; i >= 1; i--)
        {
            taskbar.setTitle(ChatColor.GREEN+""+ChatColor.BOLD+"Cleaning task starts in "+i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        taskbar.setColor(BarColor.YELLOW);
        taskbar.setTitle(ChatColor.YELLOW+""+ChatColor.BOLD+"Getting all players on server ");
        OfflinePlayer[] players = Bukkit.getServer().getOfflinePlayers();
        taskbar.setColor(BarColor.RED);
        taskbar.setTitle(ChatColor.RED+""+ChatColor.BOLD+"Clearing fields ");

        // i is 1-based so that i / players.length is the fraction done: with 200 players, i = 50
        // gives progress 0.25 and 25% in the title. An empty array skips the loop, and the file is
        // closed with 0.
        for(int i = 1; i <= players.length; i++)
        {
            // Before each player, polls every 25 ms until Lag.getTPS() reports at least 17.
            while(Lag.getTPS() < 17) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    //skip
                }
            }
            if(players[i - 1].hasPlayedBefore())
            {
                long inactivetime = this.actualtime - players[i - 1].getLastPlayed();
                int claimssize = 0;
                // Below the threshold claimssize stays 0, so nothing is removed or logged.
                if (inactivetime >= this.mintime)
                    claimssize = getPlayerRegions(players[i - 1]);

                if (claimssize > 0)
                {
                    // Immune or blacklisted players are skipped after counting, so their regions
                    // are neither removed, added to allclaims nor logged. Progress is set here
                    // because continue bypasses the update at the loop's end.
                    if(FieldCleaner.permissions.checkPerm(players[i - 1].getUniqueId(), "fieldcleaner.immune") || FieldCleaner.isBlacklisted(players[i - 1].getName()))
                    {
                        taskbar.setProgress((double) i / players.length);
                        taskbar.setTitle(ChatColor.RED+""+ChatColor.BOLD+"Clearing fields - "+(int)(((double)i/players.length) * 100)+"%");
                        continue;
                    }
                    
                    allclaims += claimssize;
                    // Removal runs on the server scheduler 8 ticks later, not on this worker
                    // thread.
                    BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, new DeleteThread(players[i - 1].getUniqueId(), plugin),8L);
                    // Waiting until the task is neither queued nor running ensures the file entry
                    // follows the removal and the next player's count sees the changed regions.
                    while(Bukkit.getScheduler().isQueued(task.getTaskId()) || Bukkit.getScheduler().isCurrentlyRunning(task.getTaskId())) // wait until the deletion task has run
                    {
                        try {
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            //skip
                        }
                    }
                    wgfile.updateFile(players[i - 1].getName(), claimssize);
                }
            }
            taskbar.setProgress((double) i / players.length);
            taskbar.setTitle(ChatColor.RED+""+ChatColor.BOLD+"Clearing fields - "+(int)(((double)i/players.length) * 100)+"%");
        }
        // Closes the report with the total number of regions removed.
        wgfile.endFile(allclaims);
        Bukkit.broadcastMessage("Done.");
        for(int i = 5; i >= 1; i--)
        {
            taskbar.setColor(BarColor.GREEN);
            taskbar.setTitle(ChatColor.GREEN+""+ChatColor.BOLD+"Clearing task complete. Closing in: "+i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        taskbar.removeAll();
    }

    /**
     * Counts regions in all worlds that list the player as an owner. It returns 0 as soon as any
     * such region has another owner who has played before and was active within mintime. That
     * early 0 discards regions already counted, so one active co-owner protects all of the
     * player's regions.
     */
    private int getPlayerRegions(OfflinePlayer player)
    {
        int regions = 0;
        for(World w : Bukkit.getServer().getWorlds())
        {
            Map<String,ProtectedRegion> worldregions = this.WG.getRegionManager(w).getRegions();
            for(Map.Entry<String,ProtectedRegion> r : worldregions.entrySet())
            {
                if (r.getValue().getOwners().contains(player.getUniqueId()))
                {
                    regions++;
                    Set<UUID> owners = r.getValue().getOwners().getUniqueIds();
                    for(UUID o : owners)
                    {
                        if(o.equals(player.getUniqueId()))
                            continue;
                        // Co-owners who have never played are ignored and do not block deletion.
                        if (Bukkit.getOfflinePlayer(o).hasPlayedBefore())
                        {
                            long inactivetime = this.actualtime - Bukkit.getOfflinePlayer(o).getLastPlayed();
                            if (inactivetime < this.mintime)
                            {
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        return regions;
    }

}
