// Stand-in for Bukkit's CommandSender (the host's API): the console or a player.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean isOp();

	String getName();
}
