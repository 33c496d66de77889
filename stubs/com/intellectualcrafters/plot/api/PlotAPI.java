// Stand-in for PlotSquared's legacy PlotAPI: the plots of the PlotSquared stand-in.
package com.intellectualcrafters.plot.api;

import com.intellectualcrafters.plot.object.Plot;
import com.plotsquared.bukkit.BukkitMain;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class PlotAPI {

	public Set<Plot> getAllPlots() {
		return new HashSet<>(((BukkitMain) Bukkit.getPluginManager().getPlugin("PlotSquared")).plots);
	}
}
