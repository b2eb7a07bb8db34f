/*
 * Keeps the lists of locked and permanently locked command names, plus one password per locked
 * command, in CommandLocker.yml. Every change is made to the in-memory config and saved to the
 * file at once. The lists are read fresh on each call, so checks see the latest state. For
 * example, locking "home" with "abc" writes home.Password: abc and appends "home" to Locked.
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
	File f;
	
	/**
	 * copyDefaults fills only missing keys, so a new file starts with "op" locked and "?"
	 * permanently locked, while existing values are kept.
	 */
	public Lock(){
		f = new File(CommandLocker.getInstance().getDataFolder(), "CommandLocker.yml");
		
		fc = YamlConfiguration.loadConfiguration(f);
		fc.addDefault("op.Password", "12345");
		List<String> locked = new ArrayList<String>();
		locked.add("op");
		fc.addDefault("Locked", locked);
		List<String> permlocked = new ArrayList<String>();
		permlocked.add("?");
		fc.addDefault("PermLocked", permlocked);
		fc.options().copyDefaults(true);
		
		saveConfig();

	}
	
	/**
	 * The match is exact and case-sensitive; the listener passes lowercased labels from
	 * resolveLabel.
	 */
	public boolean isLocked(String s){
		return getLockedCommands().contains(s);
	}
	
	public boolean isPermLocked(String s){
		return getPermLockedCommands().contains(s);
	}
	
	public void lockCommand(String command, String password){
		fc.set(command + ".Password", password);
		List<String> locked = getLockedCommands();
		locked.add(command);
		fc.set("Locked", locked);
		
		saveConfig();
	}
	
	public void permLockCommand(String command){
		List<String> locked = getPermLockedCommands();
		locked.add(command);
		fc.set("PermLocked", locked);
		
		saveConfig();
	}
	
	public void unlockCommand(String command){
		// Setting the path to null removes the password key from the file.
		fc.set(command + ".Password", null);
		List<String> locked = getLockedCommands();
		locked.remove(command);
		fc.set("Locked", locked);
		
		saveConfig();
	}
	
	public void permUnlockCommand(String command){
		List<String> permlocked = getPermLockedCommands();
		permlocked.remove(command);
		fc.set("PermLocked", permlocked);
		saveConfig();
	}
	
	public List<String> getLockedCommands(){
		return fc.getStringList("Locked");
	}
	
	public List<String> getPermLockedCommands(){
		return fc.getStringList("PermLocked");
	}
	
	public void setPassword(String command, String password){
		fc.set(command + ".Password", password);
		saveConfig();
	}
	
	public String getPassword(String command){
		return fc.getString(command + ".Password");
	}
	
	public void reloadConfig(){
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public String getTrans(String path){
		return ChatColor.translateAlternateColorCodes('&', fc.getString(path));
	}
	
	
	/**
	 * A failed save prints the stack trace and keeps the in-memory changes.
	 */
	public void saveConfig(){
		try {
			fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
