/*
 * Handles the /fieldcleaner command: with no arguments it prints help, "blacklist add|remove
 * <player> [days]" edits expiry entries in blacklist.yml, and "run ps|gp|p2|wg" starts the
 * cleaning task for one protection plugin. Each branch first checks that the sender is the
 * console, an operator, or holds fieldcleaner.admin through FieldCleaner.permissions. Blacklist
 * entries are stored as <player>.Expiry in milliseconds since the epoch and are saved and reloaded
 * right after each change. A started task is watched by a separate thread that messages the sender
 * once the task's own thread is no longer alive.
 */
package com.calrorel.fieldcleaner;

import com.calrorel.tools.griefprevention.GriefPreventionTask;
import com.calrorel.tools.plotsquared.PlotSquaredTask;
import com.calrorel.tools.preciousstones.PreciousStonesTask;
import com.calrorel.tools.worldguard.WorldGuardTask;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandListener implements Listener, CommandExecutor{

    /**
     * Kept so the cleaning tasks started from this class can be given the plugin instance.
     */
    public JavaPlugin plugin;
    public CommandListener(JavaPlugin plugin){
    	this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandlabel, String[] args){
    	// Every path ends at the final return true, so Bukkit never prints the command's usage
    	// text, even for unknown or incomplete subcommands.
    	if (command.getName().equalsIgnoreCase("fieldcleaner")){
    		
            if (args.length == 0){

        		// The console always passes; a player passes as an operator or when the permission
        		// hook grants fieldcleaner.admin.
        		if (sender instanceof ConsoleCommandSender || sender.isOp() || FieldCleaner.permissions.checkPerm(sender.getName(), "fieldcleaner.admin")){
                    sendMainHelp(sender);
    			} else {
    				sender.sendMessage(FieldCleaner.getLang("Other.NoPermission"));
    			}
            	
            }//args.length == 0
            else if ((args.length >= 3) && (args[0].equalsIgnoreCase("blacklist"))){
        		// Without permission this branch returns silently, while the other branches send
        		// Other.NoPermission.
        		if (sender instanceof ConsoleCommandSender || sender.isOp() || FieldCleaner.permissions.checkPerm(sender.getName(), "fieldcleaner.admin")){
                	if (args[1].equalsIgnoreCase("add")){
                		// Uses the same non-zero expiry test as removal, so adding a player who is
                		// already listed never moves their expiry.
                		if (FieldCleaner.isBlacklisted(args[2])){
                			sender.sendMessage("Player is already blacklisted.");
                			return true;
                		}
                		// With only three arguments nothing is stored and no message is sent.
                		if (args.length < 4){ //number of days is required
                			return true;
                		}
                	        try {
                	            long inputtime = Long.parseLong(args[3]);
                	            // Days become milliseconds, as 86400000 is 24 × 60 × 60 × 1000:
                	            // "/fieldcleaner blacklist add player1 7" stores the current time
                	            // plus 604800000.
                	            long settime = System.currentTimeMillis() + (inputtime * 86400000);
                    		    // Setting the Expiry path also creates the player's section; the
                    		    // save and reload follow, the same sequence used for every
                    		    // blacklist change.
                    		    FieldCleaner.blacklist.getConfig().set(args[2]+".Expiry", settime);
                    		    FieldCleaner.blacklist.saveConfig();
                    		    FieldCleaner.blacklist.reloadConfig();
                    		    sender.sendMessage("Added player to blacklist.");
                    	    } catch (NumberFormatException e) {
                    	    	// A non-numeric day count only logs the parse message; the sender
                    	    	// gets no reply and nothing is stored.
                    	    	FieldCleaner.log.info(e.getMessage());
                    	    }
                	}
                	else if (args[1].equalsIgnoreCase("remove")){
                		if (!FieldCleaner.isBlacklisted(args[2])){
                			sender.sendMessage("Player isn't blacklisted.");
                			return true;
                		}
                		if (FieldCleaner.blacklist.getConfig().getLong(args[2]+".Expiry") != 0){ //only players with an expiry time are blacklisted
                                // Setting the player's path to null drops the whole section,
                                // Expiry included, so isBlacklisted returns false afterwards.
                                FieldCleaner.blacklist.getConfig().set(args[2], null);
                        		FieldCleaner.blacklist.saveConfig();
                    		    FieldCleaner.blacklist.reloadConfig();
                    		    sender.sendMessage("Removed player from blacklist.");
                		}
                	}
    			} else {
    				return true;
    			}            	
            }//args[0].equalsIgnoreCase("blacklist")
            else if ((args.length == 2) && (args[0].equalsIgnoreCase("run"))){
            	
        		// Each run option follows the same order: permission check, then a check that the
        		// target plugin is installed, then task creation and a watcher thread.
        		if (args[1].equalsIgnoreCase("ps")){
            		
            		if (sender instanceof ConsoleCommandSender || sender.isOp() || FieldCleaner.permissions.checkPerm(sender.getName(), "fieldcleaner.admin")){
            		
                		if (Bukkit.getServer().getPluginManager().getPlugin("PreciousStones") != null){
                		
	                		sender.sendMessage(FieldCleaner.getLang("CleaningTask.Start"));
	                		// The task is built here; the watcher below only observes task.thread
	                		// and does not start it.
	                		final PreciousStonesTask task = new PreciousStonesTask(plugin);
	                		
	                        // Polling runs off the server thread so the command returns at once;
	                        // the do-while sleeps 50 ms before each isAlive check and then reports
	                        // completion to the sender.
	                        Thread thread = new Thread() {
	                            @Override public void run(){
	                            	do {
	                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
	                            	} while (task.thread.isAlive());
	                            	sender.sendMessage(FieldCleaner.getLang("CleaningTask.TaskComplete"));
	                            } //run()
	                        }; //new Thread
	                		thread.start();

                		} else {
                			sender.sendMessage(FieldCleaner.getLang("Other.PluginSupportDisabled"));
                		}
        			} else {
        				sender.sendMessage(FieldCleaner.getLang("Other.NoPermission"));
        			}
        		}//args[1].equalsIgnoreCase("ps")
        		else if (args[1].equalsIgnoreCase("gp")){
            		
            		if (sender instanceof ConsoleCommandSender || sender.isOp() || FieldCleaner.permissions.checkPerm(sender.getName(), "fieldcleaner.admin")){
            		
                		// Support is keyed on the name the plugin is registered under; when it is
                		// absent the sender gets Other.PluginSupportDisabled.
                		if (Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention") != null){
                		
	                		sender.sendMessage(FieldCleaner.getLang("CleaningTask.Start"));
	                		// Same create-and-watch sequence as for PreciousStones.
	                		final GriefPreventionTask task = new GriefPreventionTask(plugin);
	                		
	                        Thread thread = new Thread() {
	                            @Override public void run(){
	                            	do {
	                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
	                            	} while (task.thread.isAlive());
	                            	sender.sendMessage(FieldCleaner.getLang("CleaningTask.TaskComplete"));
	                            } //run()
	                        }; //new Thread
	                		thread.start();
	                		
                		} else {
                			sender.sendMessage(FieldCleaner.getLang("Other.PluginSupportDisabled"));
                		}
        			} else {
        				sender.sendMessage(FieldCleaner.getLang("Other.NoPermission"));
        			}

        		}//args[1].equalsIgnoreCase("gp")
        		else if (args[1].equalsIgnoreCase("p2")){
            		
            		if (sender instanceof ConsoleCommandSender || sender.isOp() || FieldCleaner.permissions.checkPerm(sender.getName(), "fieldcleaner.admin")){
            		
                		if (Bukkit.getServer().getPluginManager().getPlugin("PlotSquared") != null){
                		
	                		sender.sendMessage(FieldCleaner.getLang("CleaningTask.Start"));
	                		// Same create-and-watch sequence as for PreciousStones, for
	                		// PlotSquared.
	                		final PlotSquaredTask task = new PlotSquaredTask(plugin);
	                		
	                        Thread thread = new Thread() {
	                            @Override public void run(){
	                            	do {
	                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
	                            	} while (task.thread.isAlive());
	                            	sender.sendMessage(FieldCleaner.getLang("CleaningTask.TaskComplete"));
	                            } //run()
	                        }; //new Thread
	                		thread.start();
	                		
                		} else {
                			sender.sendMessage(FieldCleaner.getLang("Other.PluginSupportDisabled"));
                		}
        			} else {
        				sender.sendMessage(FieldCleaner.getLang("Other.NoPermission"));
        			}

        		}//args[1].equalsIgnoreCase("p2")
        		else if (args[1].equalsIgnoreCase("wg")){
            		
            		if (sender instanceof ConsoleCommandSender || sender.isOp() || FieldCleaner.permissions.checkPerm(sender.getName(), "fieldcleaner.admin")){
            		
                		if (Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null){
                		
	                		sender.sendMessage(FieldCleaner.getLang("CleaningTask.Start"));
	                		// Same create-and-watch sequence as for PreciousStones, for
	                		// WorldGuard.
	                		final WorldGuardTask task = new WorldGuardTask(plugin);
	                		
	                        Thread thread = new Thread() {
	                            @Override public void run(){
	                            	do {
	                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
	                            	} while (task.thread.isAlive());
	                            	sender.sendMessage(FieldCleaner.getLang("CleaningTask.TaskComplete"));
	                            } //run()
	                        }; //new Thread
	                		thread.start();
	                		
                		} else {
                			sender.sendMessage(FieldCleaner.getLang("Other.PluginSupportDisabled"));
                		}
        			} else {
        				sender.sendMessage(FieldCleaner.getLang("Other.NoPermission"));
        			}

        		}//args[1].equalsIgnoreCase("wg")
            	
            }//(args.length == 2) && (args[0].equalsIgnoreCase("run")
    		
    	}//command.getName().equalsIgnoreCase("fieldcleaner")
        return true;
    }
    
    /**
     * Prints fixed English usage lines rather than lang.yml entries, so they aren't translated.
     */
    public void sendMainHelp(CommandSender sender){

        sender.sendMessage("/fieldcleaner - main command");
        sender.sendMessage("/fieldcleaner run ps - run cleaning task for PreciousStones");
        sender.sendMessage("/fieldcleaner run gp - run cleaning task for GriefPrevention");
        sender.sendMessage("/fieldcleaner run p2 - run cleaning task for PlotSquared");
        sender.sendMessage("/fieldcleaner run wg - run cleaning task for WorldGuard");

    }

}
