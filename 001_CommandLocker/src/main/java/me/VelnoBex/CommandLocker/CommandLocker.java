/*
 * Plugin entry point that builds the shared objects and handles the /commandlocker and /cl admin
 * commands. onEnable stores the Lock, Settings, Messages and Log objects in static fields that the
 * other classes read through static getters, and it registers the listener. onCommand picks a
 * subcommand by argument count and changes lock state through Lock. Reload replaces every shared
 * object with a fresh one that reads its file again, and the listener sees the new objects because
 * it always goes through the getters.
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

public class CommandLocker extends JavaPlugin{
	
	private static CommandLocker instance;
	private static Lock lock;
	private static Settings settings;
	private static String prefix;
	private static Messages msg;
	
	public void onEnable() {
		// This must be set first, because each constructor below finds its file through
		// getInstance().getDataFolder().
		instance = this;
		lock = new Lock();
		new CommandListener(this);
		settings = new Settings();
		msg = new Messages();
		prefix = msg.getPrefix();
		new Log();
		try {
		    // If Metrics fails to start, only a console line is printed and the plugin stays
		    // enabled.
		    new Metrics(this).start();
		} catch (IOException e) {
		    System.out.println("Command Locker is having trouble with the Metrics System!");
		}
	}
	
	public Messages getMsg(){
		return msg;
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
	 * Collects help topics whose names start with "/" and strips the slash, so "/op" becomes "op".
	 * Topics without a slash are skipped. Callers match names exactly and case-sensitively.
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
	
	/**
	 * One argument handles help, reload, clearlog and none; two handle unlock and permlock; three
	 * handle lock and setpassword. Any other count shows help and returns true. The method returns
	 * false when a permission check fails, when a one-argument subcommand is unknown, or when the
	 * label is neither commandlocker nor cl.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(label.equalsIgnoreCase("commandlocker") || label.equalsIgnoreCase("cl")){
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("help")){
					getHelp(sender);
					return true;
				}else if(args[0].equalsIgnoreCase("reload")){
					if(hasPermissions(sender, "commandlocker.reload")){
						// The listener's pending password maps are kept and are not reset by a
						// reload.
						lock = new Lock();
						settings = new Settings();
						msg = new Messages();
						prefix = msg.getPrefix();
						new Log();
						sender.sendMessage(prefix + "Successfully reloaded all configuration files!");
						return true;
					}
				}else if(args[0].equalsIgnoreCase("clearlog")){
					if(hasPermissions(sender, "commandlocker.clearlog")){
						Log.getLogger().fc.set("Log", new String[0]);
						Log.getLogger().saveConfig();
						sender.sendMessage(prefix + "Successfully deleted the logs file!");
						return true;
					}
				}else if(args[0].equalsIgnoreCase("none")){
					return true;
				}else{
					getHelp(sender);
				}
			}else if(args.length == 3){
				if(args[0].equalsIgnoreCase("lock")){
					if(hasPermissions(sender, "commandlocker.lock")){
						String lockcmd = args[1];
						String pass = args[2];
						// A lock needs a name from getAllCommands and must not already exist. The
						// password is stored as given and repeated back in the reply.
						if(!getAllCommands().contains(lockcmd)){
							sender.sendMessage(prefix + "That command doesn't exist!");
							return true;
						}
						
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
						
						if(lock.isLocked(lockcmd)){
							lock.setPassword(lockcmd, pass);
							sender.sendMessage(prefix + "Successfully set password of Command: " + lockcmd + " with Password: " + pass + "!");
							return true;
						}else{
							sender.sendMessage(prefix + "The command has to be locked to change the password!");
							return true;
						}
					}
				}else{
					getHelp(sender);
				}
			}else if(args.length == 2){
				if(args[0].equalsIgnoreCase("unlock")){
					if(hasPermissions(sender, "commandlocker.unlock")){
						String lockcmd = args[1];
						// The normal lock is tried first. A command in both lists therefore loses
						// its normal lock on the first unlock and its permanent lock on the
						// second.
						if(lock.isLocked(lockcmd)){
							lock.unlockCommand(lockcmd);
							sender.sendMessage(prefix + "Successfully unlocked the command! [Normal Lock]");
						}else if(lock.isPermLocked(lockcmd)){
							lock.permUnlockCommand(lockcmd);
							sender.sendMessage(prefix + "Successfully unlocked the command! [Permanent Lock]");
						}else{
							sender.sendMessage(prefix + "The command isn't locked!");
						}
						return true;
					}
				}else if(args[0].equalsIgnoreCase("permlock")){
					if(hasPermissions(sender, "commandlocker.permlock")){
						String lockcmd = args[1];
						// Any normal lock is removed first, so the command then sits only in
						// PermLocked. No existence check is made here.
						if(lock.isLocked(lockcmd)){
							lock.unlockCommand(lockcmd);
							sender.sendMessage(prefix + "That command is already locked! Unlocking...");
						}
						
						lock.permLockCommand(lockcmd);
						sender.sendMessage(prefix + "Successfully Permanently Locked the Command!");
						return true;
					}
				}else{
					getHelp(sender);
				}
			}else{
				getHelp(sender);
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Passes if the sender has either the given node or the admin node. On failure it sends the
	 * denial message itself, so callers need not.
	 */
	public boolean hasPermissions(CommandSender sender, String perm){
		if(!sender.hasPermission(perm) && !sender.hasPermission("commandlock.admin")){
			sender.sendMessage(prefix + "You don't have enough permissions to use this command!");
			return false;
		}
		return true;
	}
	
	/**
	 * Help is gated by its own permission, and a sender without it sees nothing.
	 */
	public void getHelp(CommandSender sender){
		if(hasPermissions(sender, "commandblocker.help")){
			sender.sendMessage(ChatColor.AQUA + "Command Locker - Commands with Description");
			sender.sendMessage(ChatColor.DARK_AQUA + "Main Command: /commandlocker OR /cl");
			sender.sendMessage(ChatColor.DARK_AQUA + "/cl help - Displays Help");
			sender.sendMessage(ChatColor.DARK_AQUA + "/cl lock [Command] [Password] - Locks the command with the password");
			sender.sendMessage(ChatColor.DARK_AQUA + "/cl setpassword [Command] [Password] - Sets the password for the command");
			sender.sendMessage(ChatColor.DARK_AQUA + "/cl permlock [Command] - Permanently locks the command ");
			sender.sendMessage(ChatColor.DARK_AQUA + "/cl clearlog - Clears the log file");
			sender.sendMessage(ChatColor.DARK_AQUA + "/cl reload - Reloads all the config files");
			sender.sendMessage(ChatColor.AQUA + "This plugin was made by: ExampleDev");
			sender.sendMessage(ChatColor.AQUA + "Dev Link: http://dev.bukkit.org/bukkit-plugins/commandlocker/");
			sender.sendMessage(ChatColor.AQUA + "This plugin uses Metrics to track how many users use this plugin.");
		}
	}


}
