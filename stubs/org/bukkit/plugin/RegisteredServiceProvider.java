// Stand-in for Bukkit's RegisteredServiceProvider (the host's API): a registered service's provider.
package org.bukkit.plugin;

public final class RegisteredServiceProvider<T> {

	private final T provider;

	RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
