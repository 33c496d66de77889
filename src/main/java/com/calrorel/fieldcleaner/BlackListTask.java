package com.calrorel.fieldcleaner;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Started every 12000 ticks from onEnable. Only names of players the server knows are checked.
 */
public class BlackListTask implements Runnable {

	@Override
	public void run() {
		OfflinePlayer[] op = Bukkit.getServer().getOfflinePlayers(); //We get ALL offline players
		for (int i = 1; i <= op.length; i++) {
			if (FieldCleaner.blacklist.getConfig().getLong(op[i-1].getName()+".Expiry") != 0) { //only players with an expiry time are blacklisted
				if (System.currentTimeMillis() >= FieldCleaner.blacklist.getConfig().getLong(op[i-1].getName()+".Expiry")) { //if the expiry time has passed, then remove the player from blacklist
						// Clears the whole name section, so isBlacklisted reads 0 for this name
						// afterwards.
						FieldCleaner.blacklist.getConfig().set(op[i-1].getName(), null);
						FieldCleaner.blacklist.saveConfig();
						FieldCleaner.blacklist.reloadConfig();
				}
			}
		}
	}
}
