// Stand-in for the PreciousStones plugin: its force fields are the lines of plugins/PreciousStones/fields.txt, each the owner's name.
package net.sacredlabyrinth.Phaed.PreciousStones;

import java.io.File;
import java.io.IOException;

import net.sacredlabyrinth.Phaed.PreciousStones.managers.ForceFieldManager;

import org.bukkit.plugin.java.JavaPlugin;

public class PreciousStones extends JavaPlugin {

	private ForceFieldManager forceFieldManager;

	@Override
	public void onEnable() {
		try {
			forceFieldManager = new ForceFieldManager(new File(getDataFolder(), "fields.txt"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public ForceFieldManager getForceFieldManager() {
		return forceFieldManager;
	}
}
