// Stand-in for Bukkit's Player (the host's API): a player who can be online and send commands.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
}
