// Stand-in for Bukkit's BarStyle (the host's API).
package org.bukkit.boss;

public enum BarStyle {
	SOLID
}
