/*
 * Runnable that, when run, deletes every plot in the given list in order by calling deletePlot
 * with a null argument.
 */
package com.calrorel.tools.plotsquared;

import com.intellectualcrafters.plot.object.Plot;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class DeleteThread implements Runnable {
	
	public List<Plot> plots;
	public JavaPlugin plugin;

	public DeleteThread(List<Plot> plots, JavaPlugin plugin) {
		this.plots = plots;
		this.plugin = plugin;
	}

	@Override
	public void run() {
		for (final Plot plot : plots)
			plot.deletePlot(null);
	}

}
