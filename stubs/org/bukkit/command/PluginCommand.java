// Stand-in for Bukkit's PluginCommand (the host's API): a command from a plugin.yml, run by its plugin's executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {

	private final Plugin owningPlugin;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// With no executor set, Bukkit runs the plugin's own onCommand.
		if (!owningPlugin.isEnabled() || executor == null) {
			sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owningPlugin.getName() + " - plugin is disabled.");
			return true;
		}
		return executor.onCommand(sender, this, label, args);
	}
}
