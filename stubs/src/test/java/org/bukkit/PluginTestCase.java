// Test helper of the stand-in server: starts the plugin of the part's target/classes in it, in a
// folder of its own, types console and player lines and reads the files the plugin writes.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

public abstract class PluginTestCase {

	@TempDir
	protected File folder;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	/** Starts the server, or starts it again on the same folder. */
	@BeforeEach
	protected void start() throws Exception {
		server = new Server(folder, new File("target/classes"), new PrintStream(output, true, "UTF-8"));
	}

	/** Types the lines and returns all they bring to the console and the players. */
	protected String type(String... lines) throws Exception {
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return output.toString("UTF-8");
	}

	protected File file(String name) {
		return new File(folder, "plugins/CommandLocker/" + name);
	}

	protected String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	protected void replace(String name, String from, String to) throws Exception {
		Files.write(file(name).toPath(), read(name).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}
}
