// Stand-in for Bukkit's Listener (the host's API): a class that handles events.
package org.bukkit.event;

public interface Listener {
}
