// Stand-in for the Bukkit API: the chat colours the plugins use, handed on to bungeecord-chat.
package org.bukkit;

public enum ChatColor {
	AQUA(net.md_5.bungee.api.ChatColor.AQUA),
	DARK_AQUA(net.md_5.bungee.api.ChatColor.DARK_AQUA),
	GOLD(net.md_5.bungee.api.ChatColor.GOLD);

	private final net.md_5.bungee.api.ChatColor color;

	ChatColor(net.md_5.bungee.api.ChatColor color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return color.toString();
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
