// Stand-in for the Bukkit API: the main class of a plugin, which the stand-in server loads and enables.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Bukkit's init takes more arguments.
 */
public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;

	/** Called by the server once it has loaded the plugin, before onEnable. */
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
