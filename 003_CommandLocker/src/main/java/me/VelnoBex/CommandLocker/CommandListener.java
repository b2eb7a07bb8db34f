/*
 * Holds back any player or console command whose label names a locked command until the sender
 * supplies that command's password. For players, onCommand cancels the command and stores the
 * locked name in pwdcheck and the command text in cmd. onPlayerChat then checks the player's next
 * chat line against the password. On a match it adds the player to through and re-sends the
 * command, which onCommand lets pass once. Console senders use their own pair of maps, where the
 * next console line is the password and the stored command replaces it.
 */
package me.VelnoBex.CommandLocker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandListener implements Listener {
	/**
	 * Maps a player to the locked name awaiting their password. It is written on the main thread
	 * and read from the asynchronous chat event, hence the synchronized wrapper.
	 */
	Map<Player, String> pwdcheck = Collections.synchronizedMap(new HashMap<Player, String>());
	Map<Player, String> cmd = Collections.synchronizedMap(new HashMap<Player, String>());
	/**
	 * Players whose next command should skip the lock check if it matches their stored entry in
	 * cmd.
	 */
	List<Player> through = Collections.synchronizedList(new ArrayList<Player>());
	
	HashMap<CommandSender, String> consolepwdcheck = new HashMap<CommandSender, String>();
	HashMap<CommandSender, String> consolecmd = new HashMap<CommandSender, String>();
	
	public CommandListener(CommandLocker cl){
		cl.getServer().getPluginManager().registerEvents(this, cl);
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		// Drops the leading slash, so "/warp home" becomes msg "warp home" with label "warp".
		String msg = e.getMessage().substring(1, e.getMessage().length());
		String label = msg.split(" ")[0];
		Player p = e.getPlayer();
		if(through.contains(p)){
			// The entry is consumed even when the text differs, so the exemption covers only the
			// very next command.
			through.remove(p);
			if(msg.equals(cmd.get(p))){
				cmd.remove(p);
				return;
			}
		}
		String locked = lockedName(label);
		// When BypassPermission is false nobody bypasses. Otherwise holders of
		// commandlocker.bypass are never prompted.
		if(!CommandLocker.getSettings().fc.getBoolean("BypassPermission")){
			if(locked != null){
				pwdcheck.put(p, locked);
				cmd.put(p, msg);
				p.sendMessage(CommandLocker.getLock().getTrans("EnterPasswordMessage"));
				e.setCancelled(true);
			}
		}else{
			if(locked != null && !p.hasPermission("commandlocker.bypass")){
				pwdcheck.put(p, locked);
				cmd.put(p, msg);
				p.sendMessage(CommandLocker.getLock().getTrans("EnterPasswordMessage"));
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Tries the label as typed, lowercased, and both again without a namespace prefix. "Ess:Warp"
	 * yields "Ess:Warp", "ess:warp", "Warp", "warp". With no colon, indexOf gives -1 and
	 * substring(0) keeps the whole label. The first locked candidate is returned as the key for
	 * the password lookup.
	 */
	private String lockedName(String label){
		String lower = label.toLowerCase();
		String[] candidates = new String[]{label, lower,
				label.substring(label.indexOf(':') + 1), lower.substring(lower.indexOf(':') + 1)};
		for(String candidate : candidates){
			if(!candidate.isEmpty() && CommandLocker.getLock().isLocked(candidate)){
				return candidate;
			}
		}
		return null;
	}
	@EventHandler
	public void onServerCommand(ServerCommandEvent e){
		String msg = e.getCommand();
		String label = msg.split(" ")[0];
		CommandSender p = e.getSender();
		if(consolepwdcheck.containsKey(p)){
			// Whatever the console types next is taken as the password attempt.
			if(CommandLocker.getLock().getPassword(consolepwdcheck.get(p)).equals(msg)){
				consolepwdcheck.remove(p);
				e.setCommand(consolecmd.get(p));
				consolecmd.remove(p);
				p.sendMessage(CommandLocker.getLock().getTrans("RightPasswordMessage"));
			}else{
				// Rewrites the line to the no-op "cl none" so the typed password never runs as a
				// command.
				e.setCommand("cl none");
				consolepwdcheck.remove(p);
				consolecmd.remove(p);
				p.sendMessage(CommandLocker.getLock().getTrans("WrongPasswordMessage"));
			}
		}else{
			String locked = lockedName(label);
			if(locked != null){
				consolepwdcheck.put(p, locked);
				consolecmd.put(p, e.getCommand());
				p.sendMessage(CommandLocker.getLock().getTrans("EnterPasswordMessage"));
				e.setCommand("cl none");
			}
		}
	}
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		if(pwdcheck.keySet().contains(e.getPlayer())){
			e.setCancelled(true);
			// Exact, case-sensitive match against the stored password.
			if(e.getMessage().equals(CommandLocker.getLock().getPassword(pwdcheck.get(e.getPlayer())))){
				through.add(e.getPlayer());
				e.getPlayer().sendMessage(CommandLocker.getLock().getTrans("RightPasswordMessage"));
				String command = "/" + cmd.get(e.getPlayer());
				// chat is run on the main thread via the scheduler. The leading slash makes it a
				// command again, so it re-enters onCommand, where through lets it pass.
				Bukkit.getScheduler().runTask(CommandLocker.getInstance(), () -> e.getPlayer().chat(command));
			}else{
				e.getPlayer().sendMessage(CommandLocker.getLock().getTrans("WrongPasswordMessage"));
			}
			// Each prompt allows one attempt; after a wrong password the command must be typed
			// again.
			pwdcheck.remove(e.getPlayer());
		}
	}
}
