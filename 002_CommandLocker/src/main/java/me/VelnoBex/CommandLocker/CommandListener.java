/*
 * Gates locked commands behind a password typed in chat: a matching command is cancelled and
 * remembered, the player's next chat line is checked, and a correct answer replays the command
 * once. The player-keyed collections are synchronized because the chat event arrives
 * asynchronously.
 */
package me.VelnoBex.CommandLocker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

	Map<Player, String> pwdcheck = Collections.synchronizedMap(new HashMap<Player, String>());
	Map<Player, String> cmd = Collections.synchronizedMap(new HashMap<Player, String>());
	List<Player> through = Collections.synchronizedList(new ArrayList<Player>());
	public CommandListener(CommandLocker cl) {
		cl.getServer().getPluginManager().registerEvents(this, cl);
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		// Drops the leading slash; e.g. "/Minecraft:OP Steve" gives msg "Minecraft:OP Steve" and
		// label "Minecraft:OP".
		String msg = e.getMessage().substring(1, e.getMessage().length());
		String label = msg.split(" ")[0];
		Player p = e.getPlayer();
		
		if(!through.contains(p)) {
		String locked = lockedName(label);
		// With BypassPermission off, every player is prompted; with it on, holders of
		// commandlocker.bypass skip the prompt.
		if(!CommandLocker.getSettings().fc.getBoolean("BypassPermission")) {
			if(locked != null) {
				pwdcheck.put(p, locked);
				cmd.put(p, msg);
				p.sendMessage(CommandLocker.getLock().getTrans("EnterPasswordMessage"));
				e.setCancelled(true);
			}
		} else {
			if(locked != null && !p.hasPermission("commandlocker.bypass")) {
				pwdcheck.put(p, locked);
				cmd.put(p, msg);
				p.sendMessage(CommandLocker.getLock().getTrans("EnterPasswordMessage"));
				e.setCancelled(true);
			}
		}
		} else {
			through.remove(p);
		}
	}
	
	/**
	 * Matches case-insensitively after stripping any namespace, so "minecraft:op" is checked as
	 * "op". The registered plugin command's own name is also tried, so an alias matches its
	 * command. Returns the list entry as stored, which is the key for its password.
	 */
	private String lockedName(String label) {
		String name = label.toLowerCase();
		int colon = name.lastIndexOf(':');
		if(colon >= 0)
			name = name.substring(colon + 1);
		List<String> candidates = new ArrayList<String>();
		candidates.add(name);
		PluginCommand pc = Bukkit.getPluginCommand(name);
		if(pc != null)
			candidates.add(pc.getName().toLowerCase());
		for(String locked : CommandLocker.getLock().getLockedCommands()) {
			for(String c : candidates) {
				if(locked.equalsIgnoreCase(c))
					return locked;
			}
		}
		return null;
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		if(pwdcheck.keySet().contains(e.getPlayer())) {
			e.setCancelled(true);
			if(e.getMessage().equals(CommandLocker.getLock().getPassword(pwdcheck.get(e.getPlayer())))) {
				through.add(e.getPlayer());
				e.getPlayer().sendMessage(CommandLocker.getLock().getTrans("RightPasswordMessage"));
				String command = "/" + cmd.get(e.getPlayer());
				// Chat events run asynchronously, so the replay is scheduled onto the server
				// thread; the through list lets it pass onCommand unchecked once.
				Bukkit.getScheduler().runTask(CommandLocker.getInstance(), () -> e.getPlayer().chat(command));
			} else {
				e.getPlayer().sendMessage(CommandLocker.getLock().getTrans("WrongPasswordMessage"));
			}
			// Cleared after right and wrong answers alike, so after a wrong guess the command must
			// be issued again.
			pwdcheck.remove(e.getPlayer());
		}
	}
}
