// Stand-in for Bukkit's ServicesManager (the host's API): the services that plugins provide to each other.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServicesManager {

	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		// Replaces any earlier provider, unlike Bukkit.
		providers.put(service, new RegisteredServiceProvider<>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
