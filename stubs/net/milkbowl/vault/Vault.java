// Stand-in for the Vault plugin: registers a permission provider that answers from the server's players.yml
// (each player's "permissions" list, and "group", default "default").
package net.milkbowl.vault;

import java.io.File;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

	@Override
	public void onEnable() {
		YamlConfiguration players = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "../../players.yml"));
		getServer().getServicesManager().register(Permission.class, new Permission() {
			@Override
			public boolean playerHas(String world, OfflinePlayer player, String permission) {
				return players.getStringList(player.getName() + ".permissions").contains(permission);
			}

			@Override
			public String getPrimaryGroup(String world, OfflinePlayer player) {
				String group = players.getString(player.getName() + ".group");
				return group == null ? "default" : group;
			}
		}, this);
	}
}
