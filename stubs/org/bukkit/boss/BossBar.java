// Stand-in for Bukkit's BossBar (the host's API): the bar that the cleaning tasks show the online players.
// No client draws it here: it keeps its state.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public final class BossBar {

	private String title;
	private BarColor color;
	private double progress = 1;
	private final List<Player> players = new ArrayList<>();

	public BossBar(String title, BarColor color) {
		this.title = title;
		this.color = color;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColor(BarColor color) {
		this.color = color;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	public void removeAll() {
		players.clear();
	}
}
