package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the colour code character and the two helpers the plugin calls.
 */
public final class ChatColor {
	public static final char COLOR_CHAR = '\u00A7';

	private ChatColor() {
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll(COLOR_CHAR + "[0-9a-fk-orA-FK-OR]", "");
	}

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] c = text.toCharArray();
		for(int i = 0; i < c.length - 1; i++)
			if(c[i] == alt && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(c[i + 1]) > -1) {
				c[i] = COLOR_CHAR;
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		return new String(c);
	}
}
