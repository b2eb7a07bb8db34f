// Stand-in for a Bukkit server: loads one plugin jar, then takes console and player lines from
// standard input. Run as: java -jar server.jar <plugin jar>
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.help.HelpTopic;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private static final Pattern PLAYER_LINE = Pattern.compile("<(\\S+)> (.*)");

	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> operators = new HashSet<String>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final PrintStream out;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** Starts the server in the working folder and enables the plugin at the given jar or folder. */
	@SuppressWarnings("unchecked")
	public Server(File folder, File plugin, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		register(new Command("op") {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				if (args.length != 1) {
					return false;
				}
				operators.add(args[0]);
				sender.sendMessage("Made " + args[0] + " a server operator");
				return true;
			}
		});
		register(new Command("say") {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				broadcast("[Server] " + String.join(" ", args));
				return true;
			}
		});

		URLClassLoader loader = new URLClassLoader(new URL[] { plugin.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin main = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		main.init(this, new File(folder, "plugins/" + description.get("name")));
		Map<String, Map<String, Object>> pluginCommands = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : pluginCommands.entrySet()) {
			List<String> aliases = (List<String>) entry.getValue().get("aliases");
			register(new PluginCommand(entry.getKey(), main), aliases.toArray(new String[0]));
		}
		main.onEnable();
	}

	private void register(Command command, String... aliases) {
		commands.put(command.getName().toLowerCase(Locale.ROOT), command);
		for (String alias : aliases) {
			commands.put(alias.toLowerCase(Locale.ROOT), command);
		}
	}

	/** The command of a label, ignoring case and a "name:" prefix; null when there is none. */
	public Command getCommand(String label) {
		// Any text before the first colon is dropped, so "foo:op" also finds op in this stub,
		// unlike Bukkit, which only knows the fallback prefixes it registered, such as
		// "minecraft:" or a plugin's name.
		return commands.get(label.substring(label.indexOf(':') + 1).toLowerCase(Locale.ROOT));
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public boolean isOperator(String name) {
		return operators.contains(name);
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// The plugin argument is ignored in this stub, unlike Bukkit, which ties the listener to
		// the plugin and refuses one that is not enabled.
		listeners.add(listener);
	}

	/** Queues the task for the server thread, which runs it once the current line is handled. */
	public void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}

	public Server getHelpMap() {
		return this;
	}

	public Collection<HelpTopic> getHelpTopics() {
		List<HelpTopic> topics = new ArrayList<HelpTopic>();
		for (String label : commands.keySet()) {
			topics.add(new HelpTopic("/" + label));
		}
		return topics;
	}

	/** Calls every @EventHandler method of the registered listeners that takes this event. */
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						// A handler's exception stops the whole line in this stub, unlike Bukkit,
						// which logs it and goes on to the other handlers.
						throw new IllegalStateException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Runs a command line, given without its slash. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage("Usage: /" + words[0]);
		}
	}

	public void broadcast(String message) {
		console.sendMessage(message);
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	/** One line of input: "<Name> text" is typed by player Name, any other line by the console. */
	public void handle(String line) {
		Matcher player = PLAYER_LINE.matcher(line);
		if (player.matches()) {
			players.computeIfAbsent(player.group(1), name -> new Player(this, name, out)).chat(player.group(2));
		} else {
			ServerCommandEvent event = new ServerCommandEvent(console, line);
			callEvent(event);
			dispatch(console, event.getCommand());
		}
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
	}
}
