// Stand-in for Bukkit's BarColor (the host's API).
package org.bukkit.boss;

public enum BarColor {
	GREEN, RED, YELLOW
}
