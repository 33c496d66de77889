/*
 * Answers permission checks through the Vault Permission service registered with Bukkit's services
 * manager, looked up once at construction. Online players are checked directly; otherwise the name
 * is matched against offline players, and UUID checks go straight through Bukkit.getOfflinePlayer.
 */
package com.calrorel.permissions;

import com.calrorel.fieldcleaner.FieldCleaner;

import java.util.UUID;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Permissions_Vault  implements Permissions {

	public Permission perms = null;
	public JavaPlugin plugin;

	public Permissions_Vault(JavaPlugin plugin) {
		this.plugin = plugin;
		if (!setupPermissions()) {
			FieldCleaner.log.severe("Can't access Vault!");
			perms = null;
		}
	}

	@Override
	public boolean checkPerm(String player, String perm) {
		if (Bukkit.getServer().getPlayer(player) != null
				&& Bukkit.getServer().getPlayer(player).isOnline()) {
			// A null world argument is passed to every Vault query here.
			return perms.playerHas(null, Bukkit.getServer().getPlayer(player),
					perm);
		} else {
			OfflinePlayer[] op = Bukkit.getServer().getOfflinePlayers();
			for(int i=1;i<=op.length;i++) {
				// Returns on the first offline player with that name, after broadcasting that
				// player's primary group to the server; no match gives false.
				if (op[i-1].getName().equals(player)) {
					Bukkit.broadcastMessage(perms.getPrimaryGroup(null, op[i-1]));
					return perms.playerHas(null, op[i-1],
							perm);
				}
			}
			return false;
		}
	}

	@Override
	public boolean checkPerm(UUID uuid, String perm) {
		return (perms.playerHas(null,
				Bukkit.getOfflinePlayer(uuid), perm));
	}

	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> rsp = Bukkit.getServer()
				.getServicesManager()
				.getRegistration(net.milkbowl.vault.permission.Permission.class);
		perms = rsp.getProvider();
		if (perms != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLoaded() {
		if (perms != null) {
			return true;
		}
		return false;
	}

}
