/*
 * Plugin entry point: startup builds the shared Lock, the listener and the Settings, and exposes
 * them through static getters. /commandlocker (or /cl) lets staff lock, unlock and re-password
 * commands. Subcommands are chosen first by argument count and then by name, and each is gated by
 * a permission check.
 */
package me.VelnoBex.CommandLocker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.help.HelpTopic;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandLocker extends JavaPlugin {

	private static CommandLocker instance;
	private static Lock lock;
	private static Settings settings;
	private static String prefix;
	
	public void onEnable() {
		// Set first, because Lock and Settings build their file paths from getInstance() in field
		// initializers.
		instance = this;
		lock = new Lock();
		new CommandListener(this);
		settings = new Settings();
		// Needs settings, so it follows that construction; '&' codes become colours.
		prefix = ChatColor.translateAlternateColorCodes('&', settings.fc.getString("Prefix"));
	}
	
	public static CommandLocker getInstance() {
		return instance;
	}
	
	public static Lock getLock() {
		return lock;
	}
	
	public static Settings getSettings() {
		return settings;
	}
	
	/**
	 * Names of help topics that start with "/", with the slash removed; e.g. "/op" gives "op".
	 * Lock and setpassword only accept names found here, matched by exact case.
	 */
	public static List<String> getAllCommands() {
		List<String> commands = new ArrayList<String>();
		for(HelpTopic cmd : getInstance().getServer().getHelpMap().getHelpTopics()) {
			if(cmd.getName().startsWith("/"))
				commands.add(cmd.getName().substring(1, cmd.getName().length()));
		}
		return commands;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(label.equalsIgnoreCase("commandlocker") || label.equalsIgnoreCase("cl")) {
			// With one argument only help is handled; any other word falls through to return
			// false.
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("help")) {
					getHelp(sender);
					return true;
				}
			}
			else if(args.length == 3) {
				if(args[0].equalsIgnoreCase("lock")) {
					if(hasPermissions(sender, "commandblocker.lock")) {
						String lockcmd = args[1];
						String pass = args[2];
						
						if(!getAllCommands().contains(lockcmd)) {
							sender.sendMessage(prefix + "That command doesn't exist!");
							return true;
						}
						if(lock.isLocked(lockcmd)) {
							sender.sendMessage(prefix + "That command is already locked!");
							return true;
						}
						lock.lockCommand(lockcmd, pass);
						sender.sendMessage(prefix + "Successfully locked Command: " + lockcmd + " with Password: " + pass + "!");
						return true;
					}
				} else if(args[0].equalsIgnoreCase("setpassword")) {
					if(hasPermissions(sender, "commandblocker.setpassword")) {
						String lockcmd = args[1];
						String pass = args[2];
						if(!getAllCommands().contains(lockcmd)) {
							sender.sendMessage(prefix + "That command doesn't exist!");
							return true;
						}
						if(lock.isLocked(lockcmd)) {
							lock.setPassword(lockcmd, pass);
							sender.sendMessage(prefix + "Successfully set password of Command: " + lockcmd + " with Password: " + pass + "!");
							return true;
						}
						sender.sendMessage(prefix + "The command has to be locked to change the password!");
						return true;
					}
				}
			} 
			else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("unlock")) {
					if(hasPermissions(sender, "commandblocker.unlock")) {
						String lockcmd = args[1];
						if(lock.isLocked(lockcmd)) {
							lock.unlockCommand(lockcmd);
							sender.sendMessage(prefix + "Successfully unlocked the command!");
						} else {
							sender.sendMessage(prefix + "The command isn't locked!");
						}
						return true;
					}
				}
			}
			else {
				getHelp(sender);
				return true;
			}
		}
		// Reached for unknown subcommands and denied permissions alike, reporting the command to
		// Bukkit as unhandled.
		return false;
	}
	
	public boolean hasPermissions(CommandSender sender, String perm) {
		// Either the specific node or the admin node suffices; the denial message is sent here, so
		// callers only need to stop.
		if(!(sender.hasPermission(perm) || sender.hasPermission("commandlock.admin"))) {
			sender.sendMessage(prefix + "You don't have enough permissions to use this command!");
			return false;
		}
		return true;
	}
	
	public void getHelp(CommandSender sender) {
		// Help itself is permission-gated, so a denied sender gets only the denial message.
		if(hasPermissions(sender, "commandblocker.help")) {
			sender.sendMessage(ChatColor.GOLD + "------    Commands    ------");
			sender.sendMessage(ChatColor.GOLD + "/commandlocker OR /cl");
			sender.sendMessage(ChatColor.GOLD + "/cl help - Displays Help");
			sender.sendMessage(ChatColor.GOLD + "/cl lock [Command] [Password]");
			sender.sendMessage(ChatColor.GOLD + " - Locks the Command with the");
			sender.sendMessage(ChatColor.GOLD + "   password");
			sender.sendMessage(ChatColor.GOLD + "/cl setpassword [Command]");
			sender.sendMessage(ChatColor.GOLD + "[Password]");
			sender.sendMessage(ChatColor.GOLD + " - Sets the password for the");
			sender.sendMessage(ChatColor.GOLD + "   command");
		}
	}
}
