package com.dalmerix.auraauctionhouse.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Small shared helpers for colours and server version checks.
 */
public class AuraAPI {

	public static String color(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	public static List<String> colorList(List<String> list) {
		List<String> colored = new ArrayList<>();
		for (String s : list)
			colored.add(color(s));
		return colored;
	}

	/**
	 * "v1_16" for a server in package org.bukkit.craftbukkit.v1_16_R3.
	 */
	public static String getServerVersion() {
		String v = Bukkit.getServer().getClass().getPackage().getName();
		return v.substring(v.lastIndexOf('.') + 1, v.lastIndexOf('_'));
	}

	/**
	 * "R3" for a server in package org.bukkit.craftbukkit.v1_16_R3.
	 */
	public static String getServerVersionR() {
		String v = Bukkit.getServer().getClass().getPackage().getName();
		return v.substring(v.lastIndexOf('_') + 1);
	}

	public static boolean equalsOne(String s, String... values) {
		return Arrays.asList(values).contains(s);
	}

	public static boolean isOnlineMode() {
		return Bukkit.getServer().getOnlineMode();
	}
}
