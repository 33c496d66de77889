/*
 * Runs on its own thread and, once a second, compares the clock with the ScheduledTask section of
 * config.yml to launch a cleaning task automatically. When ScheduledTask.Enable is true, Type
 * picks a weekly match on day, hour and minute or a daily match on hour and minute, and Plugin
 * names which of PreciousStones, GriefPrevention or PlotSquared to clean. A launched task is
 * followed by a watcher thread that logs completion to the server log. The config values are
 * looked up again on every pass.
 */
package com.calrorel.fieldcleaner;

import com.calrorel.tools.griefprevention.GriefPreventionTask;
import com.calrorel.tools.plotsquared.PlotSquaredTask;
import com.calrorel.tools.preciousstones.PreciousStonesTask;

import java.util.Calendar;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ScheduledTaskChecker implements Runnable {

	private JavaPlugin plugin;
	/**
	 * Public so the plugin can start it; the constructor only creates the thread.
	 */
	public Thread thread;

	public ScheduledTaskChecker(JavaPlugin plugin, String ThreadName){
		this.plugin = plugin;
		this.thread = new Thread(this, ThreadName);
	}

	@Override
	public void run() {
		// Set to true at each launch; nothing in this loop sets it back.
		boolean isRunning = false;
		do {
		try {
			// Because of the one-second sleep, each configured minute is seen about 60 times; the
			// isRunning test keeps those passes from each launching a task.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
		if (!isRunning && isEnabled()){ //we don't want to run multiple tasks at once
			if (getType().equalsIgnoreCase("Weekly")){
				Date currentdate = Calendar.getInstance().getTime(); //get current date
				Calendar c = Calendar.getInstance(); //create a calendar
				c.setTime(currentdate); //set our date to calenar
			    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
			    // ScheduledTask.Weekly.DayOfWeek must use that numbering, e.g. 2 for Monday.
			    int currentday = c.get(Calendar.DAY_OF_WEEK); //get current day from calendar
				// HOUR_OF_DAY is 0 to 23, so the configured hour is in 24-hour form in the JVM's
				// default time zone.
				int currenthour = c.get(Calendar.HOUR_OF_DAY); //get current hour from calendar
				int currentminute = c.get(Calendar.MINUTE); //get current minute from calendar
				if (canRunWeekly(currentday, currenthour, currentminute)){ //run weekly task	
					// Plugin names are matched ignoring case; any other value launches nothing and
					// leaves isRunning false, so matching goes on in later passes.
					if (FieldCleaner.config.getConfig().getString("ScheduledTask.Plugin").equalsIgnoreCase("PreciousStones")){
						isRunning = true;
                		final PreciousStonesTask task = new PreciousStonesTask(plugin);
                        // Completion goes to the server log because a scheduled run has no command
                        // sender to message.
                        Thread thread = new Thread() {          
                            @Override public void run(){
                            	do {
                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                            	} while (task.thread.isAlive());
                            	FieldCleaner.log.info(FieldCleaner.getLang("CleaningTask.TaskComplete"));
                            } //run()
                        }; //new Thread
                		thread.start();
					} else if (FieldCleaner.config.getConfig().getString("ScheduledTask.Plugin").equalsIgnoreCase("GriefPrevention")){
						isRunning = true;
                		// Same launch and watch sequence as for PreciousStones, for
                		// GriefPrevention.
                		final GriefPreventionTask task = new GriefPreventionTask(plugin);
                        Thread thread = new Thread() {            
                            @Override public void run(){
                            	do {
                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                            	} while (task.thread.isAlive());
                            	FieldCleaner.log.info(FieldCleaner.getLang("CleaningTask.TaskComplete"));
                            } //run()
                        }; //new Thread
                		thread.start();
					} else if (FieldCleaner.config.getConfig().getString("ScheduledTask.Plugin").equalsIgnoreCase("PlotSquared")){
						isRunning = true;
                		final PlotSquaredTask task = new PlotSquaredTask(plugin);
                        Thread thread = new Thread() {            
                            @Override public void run(){
                            	do {
                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                            	} while (task.thread.isAlive());
                            	FieldCleaner.log.info(FieldCleaner.getLang("CleaningTask.TaskComplete"));
                            } //run()
                        }; //new Thread
                		thread.start();
					}
				} // can run weekly
			} //type = weekly
			else if (getType().equalsIgnoreCase("Daily")){
				Date currentdate = Calendar.getInstance().getTime(); //get current date
				Calendar c = Calendar.getInstance(); //create a calendar
				c.setTime(currentdate); //set our date to calenar
				int currenthour = c.get(Calendar.HOUR_OF_DAY); //get current hour from calendar
				int currentminute = c.get(Calendar.MINUTE); //get current minute from calendar
				// Same launch logic as the weekly branch without the day match; Hour 4 and Minute
				// 30 fire during 04:30 every day.
				if (canRunDaily(currenthour, currentminute)){ //run daily task	
					if (FieldCleaner.config.getConfig().getString("ScheduledTask.Plugin").equalsIgnoreCase("PreciousStones")){
						isRunning = true;
                		final PreciousStonesTask task = new PreciousStonesTask(plugin);
                        Thread thread = new Thread() {           
                            @Override public void run(){
                            	do {
                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                            	} while (task.thread.isAlive());
                            	FieldCleaner.log.info(FieldCleaner.getLang("CleaningTask.TaskComplete"));
                            } //run()
                        }; //new Thread
                		thread.start();
					} else if (FieldCleaner.config.getConfig().getString("ScheduledTask.Plugin").equalsIgnoreCase("GriefPrevention")){
						isRunning = true;
                		final GriefPreventionTask task = new GriefPreventionTask(plugin);
                        Thread thread = new Thread() {         
                            @Override public void run(){
                            	do {
                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                            	} while (task.thread.isAlive());
                            	FieldCleaner.log.info(FieldCleaner.getLang("CleaningTask.TaskComplete"));
                            } //run()
                        }; //new Thread
                		thread.start();
					} else if (FieldCleaner.config.getConfig().getString("ScheduledTask.Plugin").equalsIgnoreCase("PlotSquared")){
						isRunning = true;
                		final PlotSquaredTask task = new PlotSquaredTask(plugin);
                        Thread thread = new Thread() {                  
                            @Override public void run(){
                            	do {
                            		try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                            	} while (task.thread.isAlive());
                            	FieldCleaner.log.info(FieldCleaner.getLang("CleaningTask.TaskComplete"));
                            } //run()
                        }; //new Thread
                		thread.start();
					}
				} // can run daily
			} //type = daily
		} //is enabled and not running
	    } while (Bukkit.getServer() != null);
	} //run()
	
	private boolean isEnabled(){
		// getBoolean gives false when the key is missing, so scheduling stays off unless Enable is
		// set.
		if (FieldCleaner.config.getConfig().getBoolean("ScheduledTask.Enable")){
			return true;
		} else {
			return false;
		}
	} //isEnabled()
	
	private String getType(){
		return FieldCleaner.config.getConfig().getString("ScheduledTask.Type");
	} //getType()
	
	private boolean canRunWeekly(int day, int hour, int minute){
		// Each value must equal the current one exactly; a configured minute of 60 or hour of 24
		// can never match.
		if (FieldCleaner.config.getConfig().getInt("ScheduledTask.Weekly.DayOfWeek") == day){
			if (FieldCleaner.config.getConfig().getInt("ScheduledTask.Weekly.Hour") == hour){
				if (FieldCleaner.config.getConfig().getInt("ScheduledTask.Weekly.Minute") == minute){
					return true;
				}
			}
		}
		return false;
	} //canRunWeekly(int day, int hour, int minute)
	
	private boolean canRunDaily(int hour, int minute){
		if (FieldCleaner.config.getConfig().getInt("ScheduledTask.Daily.Hour") == hour){
			if (FieldCleaner.config.getConfig().getInt("ScheduledTask.Daily.Minute") == minute){
				return true;
			}
		}
		return false;
	} //canRunDaily(int hour, int minute)
	
} //End of ScheduledTaskChecker
