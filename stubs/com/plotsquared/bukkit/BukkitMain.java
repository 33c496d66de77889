// Stand-in for the PlotSquared plugin (the legacy com.intellectualcrafters API): its plots are the lines of
// plugins/PlotSquared/plots.txt, each the owners' names, separated by spaces.
package com.plotsquared.bukkit;

import com.intellectualcrafters.plot.object.Plot;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitMain extends JavaPlugin {

	public final Set<Plot> plots = new CopyOnWriteArraySet<>();
	private File file;

	@Override
	public void onEnable() {
		file = new File(getDataFolder(), "plots.txt");
		try {
			for (String owners : Files.readAllLines(file.toPath())) {
				plots.add(new Plot(this, Arrays.asList(owners.trim().split(" +"))));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void save() {
		List<String> lines = new ArrayList<>();
		for (Plot plot : plots) {
			lines.add(String.join(" ", plot.owners));
		}
		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
