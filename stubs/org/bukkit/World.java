// Stand-in for Bukkit's World (the host's API): the stand-in server has one.
package org.bukkit;

public interface World {
}
