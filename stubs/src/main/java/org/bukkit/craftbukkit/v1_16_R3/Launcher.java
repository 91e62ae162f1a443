// The host's part of the stand-in server in stubs/: it starts the server in a folder with the plug-in's jar and
// reads lines from standard input, as players and the console would type them.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * java -jar JAR FOLDER PLUGIN.jar [--online-mode] [--no-vault] [--no-economy], then lines until stop:
 * join NAME, leave NAME, op NAME, NAME /LABEL ARGS..., console /LABEL ARGS..., NAME tab /LABEL ARGS...,
 * NAME give MATERIAL [AMOUNT] [DISPLAY NAME...], NAME wear head|chest|legs|feet|offhand MATERIAL,
 * NAME money [AMOUNT], NAME look, NAME click SLOT [left|right|shift], NAME type TEXT, NAME close, wait SECONDS.
 * The server ticks in real time, 20 a second, and runs one line a tick. A tab line that ends in a space
 * completes a new, empty word.
 */
public class Launcher {
	private static final List<String> WORN = Arrays.asList("feet", "legs", "chest", "head", "offhand");

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java -jar JAR FOLDER PLUGIN.jar [--online-mode] [--no-vault] [--no-economy]");
			System.exit(2);
		}
		List<String> options = Arrays.asList(args).subList(2, args.length);
		CraftServer server = new CraftServer(new File(args[0]), options.contains("--online-mode"));
		server.echo = true;
		server.start(new URLClassLoader(new URL[] { new File(args[1]).toURI().toURL() }, Launcher.class.getClassLoader()),
				!options.contains("--no-vault"), !options.contains("--no-economy"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		for (String line; (line = lines.poll()) == null || !line.trim().equals("stop");) {
			if (line != null && !line.trim().isEmpty()) {
				System.out.println("> " + line);
				try {
					run(server, line, line.trim().split(" "));
				} catch (RuntimeException e) {
					System.out.println("Could not run that line: " + e);
				}
			}
			tick(server, 1);
		}
		server.stop();
		System.exit(0);
	}

	private static void tick(CraftServer server, long ticks) throws InterruptedException {
		for (long i = 0; i < ticks; i++) {
			Thread.sleep(50);
			server.tick(1);
		}
	}

	private static void run(CraftServer server, String line, String[] words) throws Exception {
		String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
		if (words[0].equals("join"))
			server.join(words[1]);
		else if (words[0].equals("leave"))
			server.leave(words[1]);
		else if (words[0].equals("op"))
			server.op(words[1]);
		else if (words[0].equals("wait"))
			tick(server, Math.round(Double.parseDouble(words[1]) * 20));
		else if (words[0].equals("console"))
			server.dispatchCommand(server.console, rest);
		else {
			CraftPlayer player = server.getPlayerExact(words[0]);
			if (player == null)
				System.out.println(words[0] + " is not online");
			else if (words[1].startsWith("/"))
				server.dispatchCommand(player, rest);
			else
				act(server, player, words, line.replaceFirst("^\\s*\\S+\\s+\\S+ ?", ""));
		}
	}

	private static void act(CraftServer server, CraftPlayer player, String[] words, String rest) {
		String name = player.getName();
		switch (words[1]) {
		case "tab":
			System.out.println(name + " tab: " + server.tabComplete(player, rest));
			break;
		case "give":
			ItemStack stack = new ItemStack(Material.valueOf(words[2].toUpperCase()),
					words.length > 3 ? Integer.parseInt(words[3]) : 1);
			if (words.length > 4) {
				ItemMeta meta = stack.getItemMeta();
				meta.setDisplayName(String.join(" ", Arrays.copyOfRange(words, 4, words.length)));
				stack.setItemMeta(meta);
			}
			if (!player.getInventory().addItem(stack).isEmpty())
				System.out.println(name + "'s inventory is full");
			break;
		case "wear":
			player.getInventory().setItem(CraftPlayerInventory.FEET + WORN.indexOf(words[2]),
					new ItemStack(Material.valueOf(words[3].toUpperCase())));
			break;
		case "money":
			RegisteredServiceProvider<Economy> economy = server.getRegistration(Economy.class);
			if (economy == null)
				System.out.println("There is no economy");
			else if (words.length > 2)
				((StandInEconomy) economy.getProvider()).setBalance(player, Double.parseDouble(words[2]));
			else
				System.out.println(name + " has " + economy.getProvider().getBalance(player));
			break;
		case "look":
			CraftInventoryView view = player.getOpenInventory();
			int offset = 0;
			if (view != null) {
				System.out.println(name + " sees \"" + ChatColor.stripColor(view.getTitle()) + "\":");
				print(view.getTopInventory(), 0);
				offset = view.getTopInventory().getSize();
			}
			System.out.println(name + "'s inventory" + (view == null ? "" : ", from raw slot " + offset)
					+ " (+0 the hand, +36 feet, +37 legs, +38 chest, +39 head, +40 off-hand):");
			print(player.getInventory(), offset);
			break;
		case "click":
			player.click(Integer.parseInt(words[2]), words.length < 4 || words[3].equals("left") ? ClickType.LEFT
					: words[3].equals("right") ? ClickType.RIGHT : ClickType.SHIFT_LEFT);
			break;
		case "type":
			player.type(rest);
			break;
		case "close":
			player.closeInventory();
			break;
		default:
			System.out.println("Unknown line");
		}
	}

	/** Each stack as SLOT: MATERIAL xAMOUNT "display name" [lore, ...] {tags}, colour codes left out. */
	private static void print(Inventory inventory, int offset) {
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack == null)
				continue;
			CraftMetaItem meta = (CraftMetaItem) stack.getItemMeta();
			System.out.println(ChatColor.stripColor("  " + (i + offset) + ": " + stack.getType() + " x" + stack.getAmount()
					+ (meta.getDisplayName().isEmpty() ? "" : " \"" + meta.getDisplayName() + "\"")
					+ (meta.hasLore() ? " " + meta.getLore() : "") + (meta.tags.isEmpty() ? "" : " " + meta.tags)));
		}
	}
}
