// Stand-in for the LuckPerms plugin (4.x): registers an implementation of the real LuckPerms API (me.lucko.luckperms:luckperms-api)
// that answers from the server's players.yml. Only what FieldCleaner calls does anything: the node factory, the users,
// the storage's loadUser and sync executor, cleanupUser. It sits in LuckPerms' package, as LuckPerms.registerProvider is package-private.
package me.lucko.luckperms;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.Node;
import me.lucko.luckperms.api.NodeFactory;
import me.lucko.luckperms.api.Storage;
import me.lucko.luckperms.api.Tristate;
import me.lucko.luckperms.api.User;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsPlugin extends JavaPlugin {

	private YamlConfiguration players;

	@Override
	public void onEnable() {
		players = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "../../players.yml"));
		// the API, its node factory and its storage are one object
		LuckPerms.registerProvider(proxy(LuckPermsApi.class, (api, method, args) -> {
			switch (method.getName()) {
			case "getNodeFactory":
			case "getStorage":
				return api;
			case "newBuilder":
				Node node = node((String) args[0]);
				return proxy(Node.Builder.class, (builder, m, a) -> m.getName().equals("build") ? node : unsupported(m));
			case "getUser":
				OfflinePlayer player = getServer().getOfflinePlayer((UUID) args[0]);
				// Any known player gets a user here, loaded or not; LuckPerms' getUser gives null
				// for a user that isn't loaded.
				return player == null ? null : user(players.getStringList(player.getName() + ".permissions"));
			case "loadUser":
				return CompletableFuture.completedFuture(getServer().getOfflinePlayer((UUID) args[0]) != null);
			case "getSyncExecutor":
				return (Executor) task -> getServer().getScheduler().runTaskLater(this, task, 0);
			case "cleanupUser":
				return null; // users are read from players.yml when asked for, and not kept
			default:
				return unsupported(method);
			}
		}, NodeFactory.class, Storage.class));
	}

	@Override
	public void onDisable() {
		LuckPerms.unregisterProvider();
	}

	// a permission node, equal to the nodes of the same permission
	private Node node(String permission) {
		return proxy(Node.class, (node, method, args) -> {
			switch (method.getName()) {
			case "getPermission":
				return permission;
			case "equals":
				return args[0] instanceof Node && ((Node) args[0]).getPermission().equals(permission);
			case "hashCode":
				return permission.hashCode();
			default:
				return unsupported(method);
			}
		});
	}

	// a user whose nodes are his permissions in players.yml; he has no transient or temporary nodes
	private User user(List<String> permissions) {
		return proxy(User.class, (user, method, args) -> {
			switch (method.getName()) {
			case "hasPermission":
			// inheritsPermission sees only the player's own list here; LuckPerms also counts nodes
			// inherited from groups.
			case "inheritsPermission":
				return Tristate.fromBoolean(permissions.contains(((Node) args[0]).getPermission()));
			case "hasTransientPermission":
				return Tristate.fromBoolean(false);
			case "getTemporaryPermissionNodes":
				return Set.of();
			default:
				return unsupported(method);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> T proxy(Class<T> type, InvocationHandler handler, Class<?>... more) {
		Class<?>[] types = new Class<?>[more.length + 1];
		types[0] = type;
		System.arraycopy(more, 0, types, 1, more.length);
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), types, handler);
	}

	private static Object unsupported(Method method) {
		throw new UnsupportedOperationException("the LuckPerms stand-in has no " + method.getName());
	}
}
