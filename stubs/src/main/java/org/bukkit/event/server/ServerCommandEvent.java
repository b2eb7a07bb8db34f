// Stand-in for the Bukkit API: the console typed a command; the server runs getCommand() after it.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;

/**
 * Bukkit's is a cancellable Event.
 */
public class ServerCommandEvent {

	private final CommandSender sender;
	private String command;

	public ServerCommandEvent(CommandSender sender, String command) {
		this.sender = sender;
		this.command = command;
	}

	public CommandSender getSender() {
		return sender;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String message) {
		command = message;
	}
}
