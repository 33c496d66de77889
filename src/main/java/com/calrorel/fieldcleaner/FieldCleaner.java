/*
 * Plugin entry point: on enable it loads config.yml, lang.yml and blacklist.yml into static
 * ConfigManager fields that the other classes read, registers the /fieldcleaner executor, picks a
 * permission backend and starts the repeating jobs. The static fields are assigned only in
 * onEnable, so they are null before it runs. Helpers for language lookup, blacklist tests and
 * float rounding are static so the task and command classes can call them without an instance.
 */
package com.calrorel.fieldcleaner;

import com.calrorel.permissions.Permissions;
import com.calrorel.permissions.Permissions_LuckPerms;
import com.calrorel.permissions.Permissions_Vault;

import java.math.BigDecimal;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class FieldCleaner extends JavaPlugin implements Listener{
    
    public static Logger log;
    public static ConfigManager config; //config.yml file
	public static ConfigManager lang; //translation file
	public static ConfigManager blacklist; //blacklist.yml file
	public static Permissions permissions;
    
    public void onEnable(){
    	
    	// Assigned first because setupPerms and the other classes log through this static field.
    	log = this.getLogger();
    	
    	loadConfigs();
    	
    	Bukkit.getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new CommandListener(this), this);
        getCommand("fieldcleaner").setExecutor(new CommandListener(this));
        
        if (!setupPerms()) {
            log.severe("Can't access any of supported permission system!");
            log.severe("Due to safety reasons, plugin will be disabled.");
            Bukkit.getPluginManager().disablePlugin(this);
        } else {
        	log.info("Permissions system found.");
        }
        
        // Delays are in server ticks; 100 ticks is five seconds at the normal 20 ticks per second,
        // after which Lag runs every tick.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Lag(), 100L, 1L);
        
        ScheduledTaskChecker checker = new ScheduledTaskChecker(this,"ScheduledTaskChecker");
        checker.thread.start();
        
        // 12000 ticks is ten minutes at 20 ticks per second, so the blacklist expiry pass repeats
        // every ten minutes.
        Bukkit.getScheduler().runTaskTimer( this, new BlackListTask(), 100L, 12000L);
    	    	
    }//onEnable()
    
    public void onDisable(){
    	
    }
    
    public void loadConfigs(){
		FieldCleaner.config = new ConfigManager(this, "config.yml");
		FieldCleaner.config.getConfig();
		FieldCleaner.config.saveDefaultConfig();
		lang = new ConfigManager(this, "lang.yml"); 
		lang.getConfig();
		lang.saveDefaultConfig();
		blacklist = new ConfigManager(this, "blacklist.yml");
		blacklist.getConfig();
		blacklist.saveDefaultConfig();
    }
    
    public boolean setupPerms() {
    	
		// LuckPerms is tried before Vault; if LuckPerms is present but not loaded, Vault is not
		// tried and false is returned.
		if (getServer().getPluginManager().getPlugin("LuckPerms")!=null) {
			permissions = new Permissions_LuckPerms(this);
			log.info("Using LuckPerms!");
			if (permissions.isLoaded()) return true;
    	} 
		else if (getServer().getPluginManager().getPlugin("Vault")!=null) {
			permissions = new Permissions_Vault(this);
			log.info("Using Vault!");
			if (permissions.isLoaded()) return true;
		}	    	
    	return false;
    }
    
    public static float round(float d, int decimalPlace) {
        // Going through Float.toString rounds the printed decimal rather than the binary value, so
        // round(2.345f, 2) gives 2.35.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
      
    public void checkUpdate(){ //check for updates and log when a new version is available
    SpigotUpdater updater = new SpigotUpdater(this, 0);
      try {
        if (updater.checkForUpdates()) {
          log.info("New version " + updater.getLatestVersion() + " is available! Download: " + updater.getResourceURL());
        }
      } catch (Exception e) {
        log.warning("Could not check for updates.");
        e.printStackTrace();
      }
      updater = null;
    } //checkUpdate()
    
	public static String getLang(String id){
		return lang.getConfig().getString(id);
	}
	
    public static boolean isBlacklisted(String player){
    	// getLong returns 0 for a missing path, so a player with no entry and one stored with 0
    	// both count as not blacklisted.
    	if (blacklist.getConfig().getLong(player+".Expiry") != 0){ //blacklisted players have their expiry time saved
    		return true;
    	}
		return false;
	}

}
