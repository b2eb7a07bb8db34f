// Stand-in for the Bukkit API: a help topic, named "/" + a command name or alias.
package org.bukkit.help;

/**
 * Bukkit's is abstract.
 */
public class HelpTopic {

	private final String name;

	public HelpTopic(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
