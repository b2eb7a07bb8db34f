/*
 * Holds commands back until a password is given, for players and the console. A player's locked
 * command is cancelled and stored per player, and the player's next chat message is checked
 * against that command's password. On a match, the player is added to through and the command is
 * sent again, and onCommand then lets it pass once. Console commands work the same way through the
 * console maps, with the next console line taken as the password. Permanently locked commands are
 * refused outright.
 */
package me.VelnoBex.CommandLocker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandListener implements Listener{
	
	/**
	 * These map a player to the resolved label awaiting a password, and to the full command text
	 * without its slash. They are synchronized because onPlayerChat runs on the async chat thread
	 * while onCommand runs on the main thread.
	 */
	Map<Player, String> pwdcheck = Collections.synchronizedMap(new HashMap<Player, String>());
	Map<Player, String> cmd = Collections.synchronizedMap(new HashMap<Player, String>());
	/**
	 * Players whose next command skips the lock check; one command of any kind uses up the entry.
	 */
	List<Player> through = Collections.synchronizedList(new ArrayList<Player>());
	
	/**
	 * Console counterparts of pwdcheck and cmd, keyed by the sender that typed the command.
	 */
	HashMap<CommandSender, String> consolepwdcheck = new HashMap<CommandSender, String>();
	HashMap<CommandSender, String> consolecmd = new HashMap<CommandSender, String>();

	public CommandListener(CommandLocker cl){
		cl.getServer().getPluginManager().registerEvents(this, cl);
	}
	
	/**
	 * Turns a typed label into the name used in the lock lists. It tries the lowercased label,
	 * then the part after a colon, then a plugin command's primary name, and otherwise returns the
	 * bare name. Example: "Foo:Op" is not listed but "op" is, so "op" is returned.
	 */
	private String resolveLabel(String label){
		String lower = label.toLowerCase(Locale.ROOT);
		Lock lock = CommandLocker.getLock();
		if(lock.isLocked(lower) || lock.isPermLocked(lower)){
			return lower;
		}
		int colon = lower.indexOf(':');
		String name = colon >= 0 ? lower.substring(colon + 1) : lower;
		if(lock.isLocked(name) || lock.isPermLocked(name)){
			return name;
		}
		// A label such as "foo:" leaves an empty name, so the plugin lookup is skipped.
		PluginCommand pc = name.isEmpty() ? null : Bukkit.getPluginCommand(name);
		if(pc != null){
			return pc.getName().toLowerCase(Locale.ROOT);
		}
		return name;
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		String msg = e.getMessage().substring(1, e.getMessage().length());
		String label = resolveLabel(msg.split(" ")[0]);
		
		Player p = e.getPlayer();

		// This is checked before through, so a correct password never opens a permanently locked
		// command.
		if(CommandLocker.getLock().isPermLocked(label)){
			e.setCancelled(true);
			e.getPlayer().sendMessage(Messages.getMsg().getTrans("PermLockedMessage"));
			return;
		}
		
		if(!through.contains(p)){
			// With BypassPermission off, commandlocker.bypass is ignored and every player must
			// enter the password.
			if(!CommandLocker.getSettings().fc.getBoolean("BypassPermission")){
				if(CommandLocker.getLock().isLocked(label)){

					pwdcheck.put(p, label);
					cmd.put(p, msg);
					p.sendMessage(Messages.getMsg().getTrans("EnterPasswordMessage"));
					e.setCancelled(true);
				}
			}else if(CommandLocker.getLock().isLocked(label) && !p.hasPermission("commandlocker.bypass")){
				pwdcheck.put(p, label);
				cmd.put(p, msg);
				p.sendMessage(Messages.getMsg().getTrans("EnterPasswordMessage"));
				e.setCancelled(true);
			}
		}else{
			through.remove(p);
		}
	}
	
	@EventHandler
	public void onServerCommand(ServerCommandEvent e){
		String msg = e.getCommand();
		String label = resolveLabel(msg.split(" ")[0]);
		CommandSender p = e.getSender();
		
		// "cl none" is a no-op command used to swallow the original input
		if(CommandLocker.getLock().isPermLocked(label)){
			e.setCommand("cl none");
			p.sendMessage(Messages.getMsg().getTrans("PermLockedMessage"));
			return;
		}
		
		// Any console line typed while a password is pending counts as the single attempt, and the
		// pending state is cleared either way. A match swaps the typed password for the stored
		// command.
		if(consolepwdcheck.containsKey(p)){
			if(CommandLocker.getLock().getPassword(consolepwdcheck.get(p)).equals(msg)){
				Log.getLogger().rightPassword(msg, "Console", consolepwdcheck.get(p));
				
				consolepwdcheck.remove(p);
				e.setCommand(consolecmd.get(p));
				consolecmd.remove(p);
				p.sendMessage(Messages.getMsg().getTrans("RightPasswordMessage"));
			}else{
				Log.getLogger().wrongPassword(msg, "Console", consolepwdcheck.get(p));
				
				e.setCommand("cl none");
				consolepwdcheck.remove(p);
				consolecmd.remove(p);
				p.sendMessage(Messages.getMsg().getTrans("WrongPasswordMessage"));
			}
		}else{
			if(CommandLocker.getLock().isLocked(label)){
				consolepwdcheck.put(p, label);
				consolecmd.put(p, e.getCommand());
				p.sendMessage(Messages.getMsg().getTrans("EnterPasswordMessage"));
				e.setCommand("cl none");
			}
		}
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		// Cancelling keeps the attempt out of public chat, and the entry is removed after one try,
		// right or wrong.
		if(pwdcheck.keySet().contains(e.getPlayer())){
			e.setCancelled(true);
			if(e.getMessage().equals(CommandLocker.getLock().getPassword(pwdcheck.get(e.getPlayer())))){
				through.add(e.getPlayer());
				e.getPlayer().sendMessage(Messages.getMsg().getTrans("RightPasswordMessage"));
				Log.getLogger().rightPassword(e.getMessage(), e.getPlayer().getName(), pwdcheck.get(e.getPlayer()));
				String command = "/" + cmd.get(e.getPlayer());
				// The chat event is async, so the replay is scheduled on the main thread. Chatting
				// "/" plus the command dispatches it, which reaches onCommand with the player in
				// through.
				Bukkit.getScheduler().runTask(CommandLocker.getInstance(), () -> e.getPlayer().chat(command));
			}else{
				e.getPlayer().sendMessage(Messages.getMsg().getTrans("WrongPasswordMessage"));
				Log.getLogger().wrongPassword(e.getMessage(), e.getPlayer().getName(), pwdcheck.get(e.getPlayer()));
			}
			pwdcheck.remove(e.getPlayer());
		}
	}
}
