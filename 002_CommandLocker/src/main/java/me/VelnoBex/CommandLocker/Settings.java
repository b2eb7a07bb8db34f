/*
 * Loads Settings.yml, fills in and saves missing defaults for the prefix, password options and
 * bypass-permission switch, and exposes the raw config to other classes.
 */
package me.VelnoBex.CommandLocker;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Settings {

	FileConfiguration fc;
	File f = new File(CommandLocker.getInstance().getDataFolder(), "Settings.yml");
	
	public Settings() {
		fc = YamlConfiguration.loadConfiguration(f);
		fc.addDefault("SamePasswords", false);
		fc.addDefault("Password", "1234567");
		fc.addDefault("Prefix", "&0[&3CommandLocker&0]&f ");
		fc.addDefault("BypassPermission", true);
		
		fc.options().copyDefaults(true);
		saveConfig();
	}
	
	public boolean isCheckingAliases() {
		// No default is added for this key, so it reads false unless the file sets it.
		return fc.getBoolean("CheckAliases");
	}
	
	public void reloadConfig() {
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public void saveConfig() {
		try {
			fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
