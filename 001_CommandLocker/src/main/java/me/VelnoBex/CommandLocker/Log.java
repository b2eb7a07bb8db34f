/*
 * Records password attempts and alerts staff about wrong ones. The constructor stores itself in
 * the static log field, so getLogger returns the most recently built instance, which reload
 * replaces. Settings flags decide the behaviour: Log turns on timestamped entries in the Log list
 * of Log.yml, and AlertOnWrong turns on messages to online players holding commandlocker.alert.
 */
package me.VelnoBex.CommandLocker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Log {
	
	FileConfiguration fc;
	File f;
	/**
	 * Day/month/year with 24-hour time, used for every log entry.
	 */
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
	static Log log;
	
	public Log(){
		f = new File(CommandLocker.getInstance().getDataFolder(), "Log.yml");
		// Saving right after loading creates Log.yml if it is missing.
		reloadConfig();
		saveConfig();
		log = this;
	}
	
	public static Log getLogger(){
		return log;
	}
	
	public String getDate(){
		Date d = Calendar.getInstance().getTime();
		return format.format(d);
	}
	
	public void wrongPassword(String password, String player, String command){
		if(CommandLocker.getSettings().fc.getBoolean("Log")){
			log("[" + player + "] got the wrong password. Command: " + command + " Time: " + getDate());
		}
		
		if(CommandLocker.getSettings().fc.getBoolean("AlertOnWrong")){
			// The listener passes "Console" as the name for console attempts, so those never
			// trigger alerts.
			if(!player.equals("Console")){
				for(Player p : Bukkit.getOnlinePlayers()){
					if(p.hasPermission("commandlocker.alert")){
						p.sendMessage(Messages.getMsg().getPrefix() + player + " has issued command: " + command + " and has gotten the wrong password!");
					}
				}
			}
		}
	}
	
	public void rightPassword(String password, String player, String command){
		if(CommandLocker.getSettings().fc.getBoolean("Log")){
			log("[" + player + "] got the right password. Command: " + command + " Time: " + getDate());
		}
	}
	
	/**
	 * The whole list is read, extended and written back on every entry, so each attempt rewrites
	 * the file.
	 */
	public void log(String log){
		List<String> logs = fc.getStringList("Log");
		
		logs.add(log);
		
		fc.set("Log", logs);
		saveConfig();
	}
	
	public void reloadConfig(){
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public void saveConfig(){
		try {
			fc.save(f);
		} catch (IOException e) {
			System.out.println("CommandLocker: Couldn't save file: Log.yml!");
		}
	}
	

}
