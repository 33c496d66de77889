// Stand-in for the GriefPrevention plugin: its claims are the lines of plugins/GriefPrevention/claims.txt, each the owner's name.
package me.ryanhamshire.GriefPrevention;

import java.io.File;
import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {

	public DataStore dataStore;

	@Override
	public void onEnable() {
		try {
			dataStore = new DataStore(new File(getDataFolder(), "claims.txt"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
