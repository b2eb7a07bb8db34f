// Stand-in for the Bukkit API: the static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static PluginCommand getPluginCommand(String name) {
		Command command = server.getCommand(name);
		return command instanceof PluginCommand ? (PluginCommand) command : null;
	}

	/**
	 * Here the scheduler is the server itself; Bukkit returns a separate BukkitScheduler.
	 */
	public static Server getScheduler() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
