// Stand-in for WorldGuard's RegionManager: a world's regions by id, read from regions.txt and written back when one is removed.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegionManager {

	private final File file;
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public RegionManager(File file) throws IOException {
		this.file = file;
		for (String line : Files.readAllLines(file.toPath())) {
			List<String> words = Arrays.asList(line.trim().split(" +"));
			regions.put(words.get(0), new ProtectedRegion(new DefaultDomain(words.subList(1, words.size()))));
		}
	}

	public synchronized Map<String, ProtectedRegion> getRegions() {
		return new LinkedHashMap<>(regions);
	}

	/**
	 * Writes the file at once and returns nothing, while WorldGuard's removeRegion returns the
	 * removed regions and leaves saving for later.
	 */
	public synchronized void removeRegion(String id) {
		regions.remove(id);
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, ProtectedRegion> region : regions.entrySet()) {
			lines.add(region.getKey() + " " + String.join(" ", region.getValue().getOwners().names));
		}
		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
