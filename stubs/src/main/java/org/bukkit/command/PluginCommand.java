// Stand-in for the Bukkit API: a command of a plugin's plugin.yml, run by the plugin's onCommand.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

	private final JavaPlugin owner;

	public PluginCommand(String name, JavaPlugin owner) {
		super(name);
		this.owner = owner;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// No permission check here, unlike Bukkit, which tests the command's plugin.yml permission
		// first.
		return owner.onCommand(sender, this, label, args);
	}
}
