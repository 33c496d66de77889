// Stand-in for Vault's permission API: what FieldCleaner asks a permission provider.
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

public abstract class Permission {

	public abstract boolean playerHas(String world, OfflinePlayer player, String permission);

	public abstract String getPrimaryGroup(String world, OfflinePlayer player);
}
