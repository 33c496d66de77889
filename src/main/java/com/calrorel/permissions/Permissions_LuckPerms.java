/*
 * Answers permission checks through the LuckPerms API, fetched once at construction; perms stays
 * null when it is unavailable, so isLoaded then reports false. Both checkPerm overloads build a
 * Node for the permission and pass a callback to getUserAndApply. They then block the calling
 * thread, polling every millisecond until the callback sets exit. The result and exit fields are
 * shared instance state: each check resets them, and the callback writes them.
 */
package com.calrorel.permissions;

import com.calrorel.fieldcleaner.FieldCleaner;

import java.util.Set;
import java.util.UUID;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.Node;
import me.lucko.luckperms.api.User;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Consumer;

public class Permissions_LuckPerms implements Permissions{

	public LuckPermsApi perms = null;
	public JavaPlugin plugin;
	/**
	 * Written by the lookup callback and read after the wait loop; reset before each check.
	 */
	boolean result = false;
	boolean exit=false;

	public Permissions_LuckPerms(JavaPlugin plugin) {
		this.plugin = plugin;
		if (!setupPermissions()) {
			FieldCleaner.log.severe("Can't access LuckPerms!");
			perms = null;
		}
	}
	
	@Override
	public boolean checkPerm(String player, String perm) {
		UUID uuid = null;
		if (Bukkit.getServer().getPlayer(player)==null) {
			OfflinePlayer [] op = Bukkit.getServer().getOfflinePlayers();
			// Scans every known offline player; if several share the name, the UUID of the last
			// match is kept.
			for (int i=1;i<=op.length;i++) {
				if (op[i-1].getName().equals(player)) {
					uuid=op[i-1].getUniqueId();
				}
			}
		} else {
			uuid = Bukkit.getServer().getPlayer(player).getUniqueId();
		}
		// A name with no online or offline match is treated as lacking the permission.
		if (uuid==null) {
			return false;
		}
		Node node = perms.getNodeFactory().newBuilder(perm).build();
		result = false;
		exit = false;
		getUserAndApply(uuid, user -> {
			if (user != null) {
				if (user.hasPermission(node).asBoolean() || user.inheritsPermission(node).asBoolean()) {
					result = true;
				}
			}
			exit = true;
		});
		// Wait until the user lookup callback has run
		while(exit==false) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				System.out.println(e.getMessage());
			}
		}
		return result;
	}

	@Override
	public boolean checkPerm(UUID uuid, String perm) {
		Node node = perms.getNodeFactory().newBuilder(perm).build();
		result = false;
		exit = false;
		getUserAndApply(uuid, user -> {
			if (user != null) {
				// Unlike the name overload, this also consults transient nodes and the temporary
				// node set; a temporary node matches only when it equals the built node.
				if (user.hasPermission(node).asBoolean() || user.inheritsPermission(node).asBoolean() || user.hasTransientPermission(node).asBoolean()) {
				
					result = true;
				} else if (user.getTemporaryPermissionNodes() != null) {
					Set<Node> tempnodes = user.getTemporaryPermissionNodes();
					for(Node tempnode : tempnodes) {
						if (tempnode.equals(node)) {
							result = true;
						}
					}
				}
			}
			exit = true;
		});
		// Wait until the user lookup callback has run
		while(exit==false) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				System.out.println(e.getMessage());
			}
		}
		return result;
	}

	@Override
	public boolean isLoaded() {
		if (perms != null) {
			return true;
		}
		return false;
	}
	
    private boolean setupPermissions() {
    	perms = LuckPerms.getApi();
        if (perms != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Runs action at once on a user already held in memory. It then asks storage to load the user
     * and, on success, runs action again on the loaded user before releasing it with cleanupUser.
     * A failed or empty load leaves action uncalled by this second path.
     */
    private void getUserAndApply(UUID playerUuid, Consumer<User> action) {
    	User user = perms.getUser(playerUuid);
    	if (user != null) {
    		action.accept(user);
    	}
    	perms.getStorage().loadUser(playerUuid).thenAcceptAsync(wasSuccessful ->{
    		if (!wasSuccessful) {
    			return;
    		}
 
    		User loadedUser = perms.getUser(playerUuid);
    		if (loadedUser == null) {
    			return;
    		}
    		action.accept(loadedUser);
    		perms.cleanupUser(loadedUser);
        }, perms.getStorage().getSyncExecutor());
    }

}
