// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	;
	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern STRIP = Pattern.compile(COLOR_CHAR + "[0-9A-FK-ORa-fk-or]");

	/** Turns altColorChar followed by a colour or format code into the server's colour code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++)
			if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		return new String(chars);
	}

	public static String stripColor(String text) {
		return text == null ? null : STRIP.matcher(text).replaceAll("");
	}
}
