/*
 * Handles the auction house command and its tab completion. onCommand picks a branch by the first
 * argument, ignoring case. It checks the base permission and then a node under it for that branch.
 * The branch then opens one of the auction GUIs, lists the held item through the auction manager,
 * cancels listings fetched from SQLAPI, or prints help from the lang file. onTabComplete walks the
 * same argument tree and offers only words the sender has permission for and that start with what
 * is being typed.
 */
package com.dalmerix.auraauctionhouse.commands;

import com.dalmerix.auraauctionhouse.Auction;
import com.dalmerix.auraauctionhouse.AuraAuctionHousePlugin;
import com.dalmerix.auraauctionhouse.guis.AuctionHouseGUI;
import com.dalmerix.auraauctionhouse.guis.ExpiredAuctionsGUI;
import com.dalmerix.auraauctionhouse.guis.ListedAuctionsGUI;
import com.dalmerix.auraauctionhouse.guis.PlayerInventoryView;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AuraAuctionHouseCommand implements CommandExecutor, TabCompleter{

	private AuraAuctionHousePlugin plugin;
	
	public AuraAuctionHouseCommand(AuraAuctionHousePlugin plugin) {
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The base node gates every subcommand, and onTabComplete checks it too before suggesting
		// anything.
		if(!sender.hasPermission("auraauctionhouse")){
			sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
			return true;
		}
		
		// With no arguments, or a first word that matches no branch, control reaches the last
		// branches, which open the main GUI for a player.
		if(args.length >= 1 && args[0].equalsIgnoreCase("admin")) {
			
			if(!sender.hasPermission("auraauctionhouse.admin")){
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
			// An admin command whose second word is missing or is neither reload nor cancel sends
			// no reply.
			if(args.length >= 2 && args[1].equalsIgnoreCase("reload")) {
				if(!sender.hasPermission("auraauctionhouse.admin.reload")){
					sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				}else {
					// A reload rereads config.yml, then runs the plugin's full disable then enable
					// cycle in that order.
					plugin.reloadConfig();
					plugin.onDisable();
					plugin.onEnable();
					sender.sendMessage(AuraAPI.color("&aSuccessfully reloaded config files!"));
				}
			}else if(args.length >= 2 && args[1].equalsIgnoreCase("cancel")) {
				
				if(!sender.hasPermission("auraauctionhouse.admin.cancel")){
					sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
					return true;
				}
				
				// Auctions are not filtered by expiration here, while the main GUI removes entries
				// with expiration below 1 from the result of the same getAuctions call.
				if(args.length >= 3 && args[2].equalsIgnoreCase("all")) {
					
					if(!sender.hasPermission("auraauctionhouse.admin.cancel.all")) {
						sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
						return true;
					}
					
					// Each auction is cancelled with the sender as the canceller, or none from the console.
					for(Auction auction : SQLAPI.getAuctions()) {
						plugin.getAuctionManager().cancelAuction(auction, sender instanceof Player ? (Player) sender : null);
					}
					
				}else if(args.length >= 3 && args[2].equalsIgnoreCase("player")) {
					
					if(!sender.hasPermission("auraauctionhouse.admin.cancel.player")) {
						sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
						return true;
					}
					
					// The fourth word is the player name; without it the general.player.invalid
					// message is sent.
					if(args.length >= 4 && plugin.getServer().getOfflinePlayer(args[3]) != null) {
						for(Auction auction : SQLAPI.getAuctions(plugin.getServer().getOfflinePlayer(args[3]))) {
							plugin.getAuctionManager().cancelAuction(auction, sender instanceof Player ? (Player) sender : null);
						}
					}else {
						sender.sendMessage(AuraAPI.color(plugin.getLang().getString("general.player.invalid")));
					}
					
				}
				
			}
			
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("sell")) {
			
			// A console sender is turned away with the permission message, because this branch
			// casts the sender to Player for the held item and the inventory view.
			if(!sender.hasPermission("auraauctionhouse.sell") || !(sender instanceof Player)){
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
			// With a price the held item is listed at once; with only the word sell a
			// PlayerInventoryView opens instead.
			if(args.length >= 2) {
				
				try {
					// NaN needs its own test because every comparison with NaN is false, so it
					// would pass the range check. Infinities are caught by the max bound: with min
					// 1 and max 1000, the inputs 0.5, 1e9 and Infinity are all rejected.
					double price = Double.parseDouble(args[1]);
					if(Double.isNaN(price) || price < plugin.getConfig().getDouble("general.auction.price.min") || price > plugin.getConfig().getDouble("general.auction.price.max")){
						// The bounds are inserted as doubles, so a configured min of 1 appears as
						// 1.0.
						sender.sendMessage(AuraAPI.color(plugin.getLang().getString("general.player.price-invalid").replace("{min}", String.valueOf(plugin.getConfig().getDouble("general.auction.price.min"))).replace("{max}", String.valueOf(plugin.getConfig().getDouble("general.auction.price.max")))));
						return true;
					}
					// An empty hand ends the command with no message.
					if(((Player) sender).getItemInHand() == null || ((Player) sender).getItemInHand().getType() == Material.AIR) {
						return true;
					}
					// The auction is built from the held item before the first matching inventory
					// slot is cleared, so the auction gets the stack while it is still in hand. The
					// slot is cleared only when the listing was stored.
					if(plugin.getAuctionManager().createAuction(((Player) sender).getItemInHand(), (Player)sender, price, plugin.getConfig().getInt("general.auction.expire")))
						((Player) sender).getInventory().clear(((Player) sender).getInventory().first(((Player)sender).getItemInHand()));
				}catch(NumberFormatException e) {
					sender.sendMessage(AuraAPI.color("&cInvalid price!"));
				}
			}else {
				((Player) sender).openInventory(new PlayerInventoryView(plugin, (Player)sender).getInventory());
			}
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("expired")) {
			
			if(!sender.hasPermission("auraauctionhouse.expired") || !(sender instanceof Player)){
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
			((Player) sender).openInventory(new ExpiredAuctionsGUI(plugin, (Player) sender).getInventory());
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("listed")) {
			
			if(!sender.hasPermission("auraauctionhouse.listed") || !(sender instanceof Player)){
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
			((Player) sender).openInventory(new ListedAuctionsGUI(plugin, (Player) sender).getInventory());
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("cancelall")) {
			
			if(!sender.hasPermission("auraauctionhouse.cancelall") || !(sender instanceof Player)){
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
			// Cancels every listing SQLAPI returns for this player, with the player as canceller.
			for(Auction auction : SQLAPI.getAuctions((Player)sender)) {
				plugin.getAuctionManager().cancelAuction(auction, (Player)sender);
			}
			
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("claimall")) {
			
			if(!sender.hasPermission("auraauctionhouse.claimall") || !(sender instanceof Player)){
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
			// Claiming sends each expired listing through cancelAuction, the same call used for
			// cancelling.
			for(Auction auction : SQLAPI.getExpiredAuctions((Player)sender)) {
				plugin.getAuctionManager().cancelAuction(auction, (Player)sender);
			}
			
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("help")) {
			
			// Admin help wins over the normal help when both nodes are held, and {cmd} becomes the
			// label, so the lines show the alias actually typed.
			if(sender.hasPermission("auraauctionhouse.admin.help")) {
				for(String s : plugin.getLang().getStringList("general.admin-help")) {
					sender.sendMessage(AuraAPI.color(s.replace("{cmd}", label)));
				}
			}else if(sender.hasPermission("auraauctionhouse.help")) {
				for(String s : plugin.getLang().getStringList("general.help")) {
					sender.sendMessage(AuraAPI.color(s.replace("{cmd}", label)));
				}
			}else {
				sender.sendMessage(AuraAPI.color("&cYou do not have the permission to execute this command!"));
				return true;
			}
			
		}else if(sender instanceof Player){
			((Player) sender).openInventory(new AuctionHouseGUI(plugin, (Player)sender).getInventory());
		}else {
			// Reached only by a console sender with no first word or an unrecognised one.
			sender.sendMessage(AuraAPI.color("&cYou must be a player to use this command!"));
		}
			
		// Returning true in every case keeps Bukkit from printing the command's usage text.
		return true;
	}
	
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args){
		if (command.getName().equalsIgnoreCase("auraauctionhouse") && sender.hasPermission("auraauctionhouse")) {
			ArrayList<String> subCommands = new ArrayList<>();
			
			// One argument means the first word is being completed.
			if(args.length == 1) {
				
				if(sender.hasPermission("auraauctionhouse.sell")) {
					subCommands.add("sell");
				}
				
				if(sender.hasPermission("auraauctionhouse.expired")) {
					subCommands.add("expired");
				}
				
				if(sender.hasPermission("auraauctionhouse.listed")) {
					subCommands.add("listed");
				}
				
				if(sender.hasPermission("auraauctionhouse.cancelall")) {
					subCommands.add("cancelall");
				}
				
				if(sender.hasPermission("auraauctionhouse.claimall")) {
					subCommands.add("claimall");
				}
				
				if(sender.hasPermission("auraauctionhouse.admin")) {
					subCommands.add("admin");
				}
				
			}else if(args.length >= 2 && args[0].equalsIgnoreCase("admin")) {
			
				if(args.length == 2) {
					
					if(sender.hasPermission("auraauctionhouse.admin.reload")) {
						subCommands.add("reload");
					}
					
					if(sender.hasPermission("auraauctionhouse.admin.cancel")) {
						subCommands.add("cancel");
					}
					
				}else if(args.length >= 3 && args[1].equalsIgnoreCase("cancel")){	
					
					if(args.length == 3) {
						
						if(sender.hasPermission("auraauctionhouse.admin.cancel.all")) {
							subCommands.add("all");
						}
						
						if(sender.hasPermission("auraauctionhouse.admin.cancel.player")) {
							subCommands.add("player");
						}
										
					}else if(args.length == 4 && args[2].equalsIgnoreCase("player")) {
						// Only online players are suggested for the name, though the command looks
						// the name up with getOfflinePlayer.
						for(Player p : plugin.getServer().getOnlinePlayers()) {
							subCommands.add(p.getName());
						}
					}
					
				}
				
			}else if(args.length >= 2 && args[0].equalsIgnoreCase("sell")) {
				// Any word after sell gets a sample price as its only suggestion.
				subCommands.add("0.00");
			}
			
			// Suggestions are sorted, then filtered case-sensitively by the word being typed. The
			// loop walks a copy because removing from the list it iterates would throw
			// ConcurrentModificationException. For example, typing c keeps cancelall and claimall.
			Collections.sort(subCommands);
            ArrayList<String> subCommandsClone = new ArrayList<>(subCommands);
            
            for (String subcommand : subCommandsClone) {
                if (!subcommand.startsWith(args[args.length - 1])) {
                    subCommands.remove(subcommand);
                }
            }

            return subCommands;
			
		}
		// Null lets Bukkit fall back to its default completion of online player names.
		return null;
	}
}
