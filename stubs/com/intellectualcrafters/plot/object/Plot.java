// Stand-in for PlotSquared's legacy Plot: a plot and its owners.
package com.intellectualcrafters.plot.object;

import com.plotsquared.bukkit.BukkitMain;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;

public class Plot {

	private final BukkitMain plugin;
	public final List<String> owners;

	public Plot(BukkitMain plugin, List<String> owners) {
		this.plugin = plugin;
		this.owners = owners;
	}

	public Set<UUID> getOwners() {
		Set<UUID> ids = new HashSet<>();
		for (String owner : owners) {
			ids.add(Bukkit.getOfflinePlayer(owner).getUniqueId());
		}
		return ids;
	}

	/**
	 * Here deletion is immediate and whenDone runs at once; PlotSquared first clears the plot's
	 * land.
	 */
	public boolean deletePlot(Runnable whenDone) {
		plugin.plots.remove(this);
		plugin.save();
		if (whenDone != null) {
			whenDone.run();
		}
		return true;
	}
}
