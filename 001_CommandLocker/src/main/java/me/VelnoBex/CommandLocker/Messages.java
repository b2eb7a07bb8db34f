/*
 * Loads Messages.yml, fills any missing message keys with defaults and saves, so the file always
 * lists every key. The static msg field then points to the newest instance for Messages.getMsg().
 * Lookups translate '&' color codes, so the default "&4That is the wrong password!" shows in red.
 */
package me.VelnoBex.CommandLocker;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {

	FileConfiguration fc;
	File f;
	static Messages msg;

	public Messages() {
		f = new File(CommandLocker.getInstance().getDataFolder(), "Messages.yml");
		fc = YamlConfiguration.loadConfiguration(f);

		fc.addDefault("Prefix", "&0[&3CommandLocker&0]&f ");
		fc.addDefault("EnterPasswordMessage", "&4Please enter the password!");
		fc.addDefault("WrongPasswordMessage", "&4That is the wrong password!");
		fc.addDefault("RightPasswordMessage", "&aSuccessfully Unlocked!");
		fc.addDefault("PermLockedMessage", "&4That command is locked!");

		fc.options().copyDefaults(true);

		saveConfig();

		// The field is set only after the file is saved, and a reload replaces it with the new
		// instance.
		msg = this;
	}

	public void saveConfig() {
		try {
			fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Messages getMsg() {
		return msg;
	}

	public String getPrefix() {
		return trans(fc.getString("Prefix"));
	}

	public String getTrans(String path) {
		return trans(fc.getString(path));
	}

	public String trans(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}

}
