// Stand-in for the MCStats usage-statistics client, whose server can't be reached: it sends nothing.
package me.VelnoBex.CommandLocker;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
