// Stand-in for Bukkit's Consumer (the host's API).
package org.bukkit.util;

public interface Consumer<T> {

	void accept(T t);
}
