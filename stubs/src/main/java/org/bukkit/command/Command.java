// Stand-in for the Bukkit API: a command the stand-in server knows by name.
package org.bukkit.command;

public abstract class Command {

	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Runs the command; false makes the server send the usage. */
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
