/*
 * Keeps locked commands and their passwords in CommandLocker.yml: the "Locked" list names each
 * locked command, and "<command>.Password" holds its password alongside the player message texts.
 * Every change is saved to disk straight away.
 */
package me.VelnoBex.CommandLocker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Lock {

	FileConfiguration fc;
	/**
	 * Resolved at construction, so the plugin instance must already be set.
	 */
	File f = new File(CommandLocker.getInstance().getDataFolder(), "CommandLocker.yml");
	public Lock() {
		fc = YamlConfiguration.loadConfiguration(f);
		fc.addDefault("op.Password", "12345");
		fc.addDefault("EnterPasswordMessage", "&4Please enter the password!");
		fc.addDefault("WrongPasswordMessage", "&4That is the wrong password!");
		fc.addDefault("RightPasswordMessage", "&aSuccessfully Unlocked!");
		List<String> locked = new ArrayList<String>();
		locked.add("op");
		fc.addDefault("Locked", locked);
		// Writes missing defaults into the file on the save below, so a fresh install locks op.
		fc.options().copyDefaults(true);
		
		saveConfig();
	}
	
	public boolean isLocked(String s) {
		// Exact, case-sensitive match, unlike the listener's lookup.
		return getLockedCommands().contains(s);
	}
	
	public void lockCommand(String command, String password) {
		fc.set(command + ".Password", password);
		// The list is read, changed and written back with set so the change reaches the stored
		// config.
		List<String> locked = getLockedCommands();
		locked.add(command);
		fc.set("Locked", locked);
		saveConfig();
	}
	
	public void unlockCommand(String command) {
		fc.set(command + ".Password", null);
		List<String> locked = getLockedCommands();
		locked.remove(command);
		fc.set("Locked", locked);
		saveConfig();
	}
	
	public List<String> getLockedCommands() {
		return fc.getStringList("Locked");
	}
	
	public void setPassword(String command, String password) {
		fc.set(command + ".Password", password);
		saveConfig();
	}
	
	public String getPassword(String command) {
		return fc.getString(command + ".Password");
	}
	
	public void reloadConfig() {
		// Rereads the file only; defaults are not re-added.
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public String getTrans(String path) {
		return ChatColor.translateAlternateColorCodes('&', fc.getString(path));
	}
	
	public void saveConfig() {
		try {
			fc.save(f);
		} catch (IOException e) {
			// A failed save is only printed; the change stays in memory.
			e.printStackTrace();
		}
	}
}
