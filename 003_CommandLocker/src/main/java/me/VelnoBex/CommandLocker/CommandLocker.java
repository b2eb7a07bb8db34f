/*
 * Plugin entry point. onEnable builds the shared Lock, registers the listener, loads Settings and
 * the colored prefix, and starts Metrics. These objects are exposed through static getters that
 * CommandListener calls while handling events. The listener is registered before settings is
 * assigned, but it reads settings only when events fire. onCommand serves /commandlocker and its
 * alias /cl, choosing a subcommand by argument count: help and none, lock, setpassword, and
 * unlock.
 */
package me.VelnoBex.CommandLocker;

import java.io.IOException;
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
	
	@Override
	public void onEnable() {
		instance = this;
		lock = new Lock();
		new CommandListener(this);
		settings = new Settings();
		// Translates '&' color codes, so a prefix starting "&6" is shown in gold.
		prefix = ChatColor.translateAlternateColorCodes('&', settings.fc.getString("Prefix"));
		
		// A Metrics failure is only logged and the plugin stays enabled.
		try {
		    new Metrics(this);
		} catch (IOException e) {
		    System.out.println("Command Locker is having trouble with the Metrics System!");
		}
	}
	
	public static CommandLocker getInstance(){
		return instance;
	}
	public static Lock getLock(){
		return lock;
	}
	public static Settings getSettings(){
		return settings;
	}
	/**
	 * Lists command names from the server help map. Only topics whose name starts with "/" are
	 * kept, with the slash removed, so "/warp" gives "warp". lock and setpassword validate targets
	 * against this list with a case-sensitive contains.
	 */
	public static List<String> getAllCommands(){
		List<String> commands = new ArrayList<String>();
		for(HelpTopic cmd : getInstance().getServer().getHelpMap().getHelpTopics()){
			if(cmd.getName().startsWith("/")){
				commands.add(cmd.getName().substring(1, cmd.getName().length()));
			}
		}
		return commands;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		if(label.equalsIgnoreCase("commandlocker") || label.equalsIgnoreCase("cl")){
			// One argument means help or none, three mean lock or setpassword, two mean unlock,
			// and any other count shows help. An unknown word with a valid count falls through to
			// return false.
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("help")){
					getHelp(sender);
					return true;
				}else if(args[0].equalsIgnoreCase("none")){
					// no-op command used to swallow locked console commands
					return true;
				}
			}else if(args.length == 3){
				if(args[0].equalsIgnoreCase("lock")){
					if(hasPermissions(sender, "commandlocker.lock")){
						String lockcmd = args[1];
						String pass = args[2];
						if(!getAllCommands().contains(lockcmd)){
							sender.sendMessage(prefix + "That command doesn't exist!");
							return true;
						}
						// Relocking is refused so an existing password is never silently replaced;
						// setpassword is the route for that.
						if(lock.isLocked(lockcmd)){
							sender.sendMessage(prefix + "That command is already locked!");
							return true;
						}
						lock.lockCommand(lockcmd, pass);
						sender.sendMessage(prefix + "Successfully locked Command: " + lockcmd + " with Password: " + pass + "!");
						return true;
					}
				}else if(args[0].equalsIgnoreCase("setpassword")){
					if(hasPermissions(sender, "commandlocker.setpassword")){
						String lockcmd = args[1];
						String pass = args[2];
						if(!getAllCommands().contains(lockcmd)){
							sender.sendMessage(prefix + "That command doesn't exist!");
							return true;
						}
						// Only locked commands can have their password changed.
						if(lock.isLocked(lockcmd)){
							lock.setPassword(lockcmd, pass);
							sender.sendMessage(prefix + "Successfully set password of Command: " + lockcmd + " with Password: " + pass + "!");
							return true;
						}
						sender.sendMessage(prefix + "The command has to be locked to change the password!");
						return true;
					}
				}
			}else if(args.length == 2){
				if(args[0].equalsIgnoreCase("unlock")){
					if(hasPermissions(sender, "commandlocker.unlock")){
						String lockcmd = args[1];
						// Unlock checks only the lock table, not whether the command exists.
						if(lock.isLocked(lockcmd)){
							lock.unlockCommand(lockcmd);
							sender.sendMessage(prefix + "Successfully unlocked the command!");
						}else{
							sender.sendMessage(prefix + "The command isn't locked!");
						}
						return true;
					}
				}
			}else{
				getHelp(sender);
				return true;
			}
		}
		// Reached for foreign labels, unknown subcommands and denied permissions, in which case
		// Bukkit shows the command's usage text.
		return false;
	}
	
	
	/**
	 * Passes with either the specific node or the admin node. On failure it sends the denial
	 * message itself, so callers only need to stop.
	 */
	public boolean hasPermissions(CommandSender sender, String perm) {
        if (sender.hasPermission(perm) || sender.hasPermission("commandlock.admin")) {
            return true;
        } else {
            sender.sendMessage(prefix + "You don't have enough permissions to use this command!");
            return false;
        }
    }
	
	public void getHelp(CommandSender sender) {
		// The help text is shown only to senders passing the permission check, and others get the
		// denial message.
		if (hasPermissions(sender, "commandblocker.help")) {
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
