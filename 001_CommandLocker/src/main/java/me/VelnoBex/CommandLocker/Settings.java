/*
 * Loads Settings.yml, adds any missing defaults for the five flags and values, and saves. Other
 * classes read fc directly, such as BypassPermission in the listener and Log and AlertOnWrong in
 * Log.
 */
package me.VelnoBex.CommandLocker;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Settings {
	
	FileConfiguration fc;
	File f;
	
	public Settings(){
		f = new File(CommandLocker.getInstance().getDataFolder(), "Settings.yml");
		
		fc = YamlConfiguration.loadConfiguration(f);
		fc.addDefault("SamePasswords", false);
		fc.addDefault("DefaultPassword", "1234567");
		fc.addDefault("BypassPermission", true);
		fc.addDefault("AlertOnWrong", true);
		fc.addDefault("Log", false);
		fc.options().copyDefaults(true);
		
		saveConfig();
	}
	
	public void reloadConfig(){
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public void saveConfig(){
		try {
			fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
