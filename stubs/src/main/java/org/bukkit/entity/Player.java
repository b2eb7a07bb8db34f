// Stand-in for the Bukkit API: a player of the stand-in server, who types lines and receives messages.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final PrintStream out;

	public Player(Server server, String name, PrintStream out) {
		this.server = server;
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}

	/** Operators hold every permission, other players none. */
	@Override
	public boolean hasPermission(String permission) {
		return server.isOperator(name);
	}

	/** A line the player types: a command when it starts with "/", else a chat message. */
	public void chat(String message) {
		if (message.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
			server.callEvent(event);
			if (!event.isCancelled()) {
				server.dispatch(this, message.substring(1));
			}
		} else {
			// Called on the server thread here, while Bukkit usually fires this event off the main
			// thread.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
			server.callEvent(event);
			if (!event.isCancelled()) {
				server.broadcast("<" + name + "> " + message);
			}
		}
	}
}
