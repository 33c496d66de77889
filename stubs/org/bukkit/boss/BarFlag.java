// Stand-in for Bukkit's BarFlag (the host's API): FieldCleaner sets none.
package org.bukkit.boss;

public enum BarFlag {
}
