package me.brideza.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import me.brideza.Calculator.ConnectionCalculator;
import me.brideza.Calculator.InventoryCalculator;
import me.brideza.Calculator.SignCalculator;
import me.brideza.Check.MaterialCheck;
import me.brideza.Check.ShopCheck;
import me.brideza.Check.SignCheck;
import me.idlibrary.main.IDLibrary;

import net.milkbowl.vault.economy.Economy;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and its only listener: it handles the commands, shop sign creation, buying
 * and selling by clicking a sign, and guards against breaking or opening shops. The item and
 * toggle data files load once, when the class loads, from fixed paths under plugins/BrideZa.
 */
public class main extends JavaPlugin implements Listener {
	/**
	 * Set by setupEconomy and stays null until then; if Vault or an Economy service is missing,
	 * setup disables the plugin instead of trading with it.
	 */
	public static Economy ec = null;
	/**
	 * Holds every stored item under Data.Item plus the next free key counter under Data.ID;
	 * written back by saveItemData after each new item.
	 */
	public static File ItemDataFile = new File("plugins/BrideZa", "ItemData.data");
	/**
	 * Loaded during class initialization, before onEnable runs; loadConfiguration returns an empty
	 * configuration when the file does not exist yet, so a first start has no stored items and a
	 * counter of 0.
	 */
	public static FileConfiguration ItemData = YamlConfiguration.loadConfiguration(ItemDataFile);
	/**
	 * Maps Toggle.<player UUID> to a boolean, written back by saveToggleData on every change.
	 */
	public static File ToggleDataFile = new File("plugins/BrideZa", "Toggle.data");
	/**
	 * Loaded at class initialization like ItemData, so toggles survive restarts without any step
	 * in onEnable.
	 */
	public static FileConfiguration ToggleData = YamlConfiguration.loadConfiguration(ToggleDataFile);
	/**
	 * Null until setupMessages runs; every message lookup in the handlers reads this loaded
	 * language file.
	 */
	public static FileConfiguration Messages = null;
	/**
	 * Static so that the static helper getShops can read it; reassigned after each reload because
	 * getConfig returns a fresh object once reloadConfig has run.
	 */
	public static FileConfiguration Config = null;
	/**
	 * Text put in place of "[P]" in every message template; taken from the language file in
	 * setupMessages.
	 */
	String Prefix = null;
	/**
	 * Its response body's first line is read as the newest published version string.
	 */
	String UpdateURL = "https://api.spigotmc.org/legacy/update.php?resource=59710";
	
	// Start
	public void onEnable() {
		// Config must be set before setupMessages(), because setupMessages() reads Lang.lang to
		// choose the language file. Messages must be loaded before the start line below is printed.
		Config = getConfig();
		// Writes the bundled config.yml to disk only when none exists, so admin edits are kept;
		// Config already gets missing keys from the bundled defaults through getConfig.
		saveDefaultConfig();
		setupMessages();
		System.out.println(Messages.getString("Plugin.plugin-start"));
		// Without this registration none of the four @EventHandler methods below would receive
		// events.
		getServer().getPluginManager().registerEvents(this, this);
		// The update request runs on the server thread, so enabling waits until the request
		// answers or fails.
		if(Config.getBoolean("Options.check-for-update-on-reload")) {
			if(!isNewestVersion(UpdateURL)) {
				update();
			}
		}
		// Runs last, after listener registration; if a dependency is missing the plugin disables
		// itself here.
		setup();
	}
	
	// Stop
	public void onDisable() {
		// Uses whichever language file was loaded last, including one chosen by a later reload.
		System.out.println(Messages.getString("Plugin.plugin-stop"));
	}
	
	// - Toggle
	private boolean getToggle(OfflinePlayer Player) {
    	// getBoolean gives false for a player with no entry, so owners get trade notifications by
    	// default; true means notifications are muted.
    	return ToggleData.getBoolean("Toggle." + Player.getUniqueId().toString());
    }
	
	private void setToggle(OfflinePlayer Player, boolean Toggle) {
		// The flag is saved to disk right away, so the choice survives a crash or restart.
		ToggleData.set("Toggle." + Player.getUniqueId().toString(), Toggle);
		saveToggleData();
	}
	
	// - Set Up (Resource, Messages)
	private void setupMessages() { 
 	   	// Copying first makes sure the language file chosen below already exists on disk before it
 	   	// is loaded.
 	   	copyFiles();
 	   	// Lang.lang names the file without extension, so a value of en_en loads
 	   	// plugins/BrideZa/lang/en_en.yml.
 	   	Messages = YamlConfiguration.loadConfiguration(new File("plugins/BrideZa/lang", Config.getString("Lang.lang") + ".yml"));
 	   	// Read again on each reload, so a prefix change in the language file takes effect without
 	   	// a restart.
 	   	Prefix = Messages.getString("Plugin.plugin-prefix");
	}
	
	// - Set Up (Libary)
	private void setup() {
		// Economy is checked first; the return after disabling skips the library check, so only
		// one error line is printed.
		if (!setupEconomy()) {
			System.out.println(Messages.getString("Plugin.plugin-start-error-economy"));
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		// Reached only when the economy was found; a missing ID-Library also disables the plugin.
		if (!setupLibrary()) {
			System.out.println(Messages.getString("Plugin.plugin-start-error-idlibrary"));
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
	}
	
	// - Update System
	public boolean isNewestVersion(String Url) {
		// Any failure counts as up to date, so a network problem never sends an update notice.
		try {
			String newest = getNewestVersion(Url);
			// An unreachable update server counts as up to date
			if(newest == null) {
				return true;
			}
			// Compares the version in plugin.yml with the fetched text, ignoring case; any
			// difference, even an older remote version, counts as out of date.
			if(getDescription().getVersion().equalsIgnoreCase(newest) == true) {
				return true;
			}         
			else { 
				return false;
			}			
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Opens a fresh HTTPS request on every call and returns only the first line of the reply.
	 */
	public String getNewestVersion(String Url) {
        try {
		    // Try-with-resources closes the reader on every path; a URL that is not HTTPS fails
		    // the cast and ends in the catch below.
		    try (BufferedReader in = new BufferedReader(new InputStreamReader(((HttpsURLConnection) new URL(Url).openConnection()).getInputStream()))) {
		    	return in.readLine();
		    }
        } catch (Exception e) {
        	// Null tells isNewestVersion that no version could be read.
        	return null;
        }
	}
	
	/**
	 * Each message line calls getNewestVersion again, so one notice can make several network
	 * requests.
	 */
	public void update() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			// Only online players holding GWarp.Update see the notice.
			if(p.hasPermission("GWarp.Update")) {
				for(String i : Messages.getStringList("Plugin.plugin-update-player")) {
				    p.sendMessage(ChatColor.translateAlternateColorCodes('&', i.replace("[P]", Prefix).replace("%NewVersion%", getNewestVersion(UpdateURL)).replace("%Version%", getDescription().getVersion())));
				}
			}
		}
		// Console lines get the version placeholders filled but no prefix and no colour code
		// translation.
		for(String i : Messages.getStringList("Plugin.plugin-update-console")) {
		    System.out.println(i.replace("%NewVersion%", getNewestVersion(UpdateURL)).replace("%Version%", getDescription().getVersion()));
		}
	}
	
	// - Other
	@EventHandler
    public void PJE(PlayerJoinEvent e) {
	    // When the option is on, every join sends an update request on the server thread, even for
	    // players without the permission.
	    if(Config.getBoolean("Options.check-for-update-on-join")) {
	    	if(!isNewestVersion(UpdateURL)) {
	    		// The permission is checked only after the network request, so a player without
	    		// GWarp.Update still triggers one.
	    		if(e.getPlayer().hasPermission("GWarp.Update")) {
	    			for(String i : Messages.getStringList("Plugin.plugin-update-player")) {
					    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', i.replace("[P]", Prefix).replace("%NewVersion%", getNewestVersion(UpdateURL)).replace("%Version%", getDescription().getVersion())));
					}
	    		}
	    	}
	    }
	}
	
	private void copyFiles() {
		// Names of the language files bundled in the jar; a language missing from this list is
		// never copied out.
		List<String> L = Arrays.asList("de_de", "en_en", "es_es", "fr_fr", "nb_nb", "zh_cn", "cs_cz", "pl_pl");
		for (String l : L) {
			// Only missing files are written, so translations an admin has edited are never
			// overwritten.
			if (!new File("plugins/BrideZa/lang/" + l + ".yml").exists()) {
				// saveResource with replace false also refuses to overwrite, matching the
				// existence check above.
				saveResource("lang/" + l + ".yml", false);
			}
		}
	}
    
    // Commands
  	@SuppressWarnings("deprecation")
  	public boolean onCommand(CommandSender s, Command c, String cmdlabel, String[] a) {
  		// BrideZa
  		if(c.getName().equalsIgnoreCase("brideza")) {
  	  		// Usage text computed once and reused as the answer for unknown subcommands and for
  	  		// missing permissions.
  	  		String r = Messages.getString("Messages.command-use-error").replace("[P]", Prefix);
  			if(s instanceof Player) {
  	  			Player p = (Player) s;
  	  			// A bare /brideza gets only the usage text.
  	  			if(a.length == 0) {
  	  				p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  			}
  	  			else {
  	  				if(a.length == 1) {
  	  					if(a[0].equalsIgnoreCase("help") || a[0].equalsIgnoreCase("?")) {
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-header").replace("[P]", Prefix)));
  	  						// The empty line separates the header from the command list.
  	  						p.sendMessage("");
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-help-command").replace("[P]", Prefix)));
  	  						// Help lines are shown only for commands the player is allowed to use.
  	  						// BrideZa.* grants every one.
  	  						if(p.hasPermission("BrideZa.Toggle") || p.hasPermission("BrideZa.*")) {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-toggle-command").replace("[P]", Prefix)));
  	  						}
  	  						if(p.hasPermission("BrideZa.ItemInfo") || p.hasPermission("BrideZa.ItemInfoTag") || p.hasPermission("BrideZa.*")) {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-iteminfo-command").replace("[P]", Prefix)));
  	  						}
  	  						if(p.hasPermission("BrideZa.Give") || p.hasPermission("BrideZa.*")) {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-give-command").replace("[P]", Prefix)));
  	  						}
  	  						if(p.hasPermission("BrideZa.BrideZaReload") || p.hasPermission("BrideZa.*")) {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-gchestshopreload-command").replace("[P]", Prefix)));
  	  						}
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("HelpCommand.help-footer").replace("[P]", Prefix)));
  	  					}
  	  					else if(a[0].equalsIgnoreCase("dev")) {
  	  						// Prefix is joined with the literal text before translation, so colour
  	  						// codes in both are converted together.
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + "&a Plugin-Developer:&6 Robin Example"));
  	  					}
  	  					else if(a[0].equalsIgnoreCase("version") || a[0].equalsIgnoreCase("v")) {
  	  						// The version comes from plugin.yml, the same value the update check
  	  						// compares against.
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + "&a Plugin-Version:&6 " + getDescription().getVersion()));
  	  					}
  	  					else if(a[0].equalsIgnoreCase("toggle")) {
  	  						// Without permission the player gets the usage text, not a permission
  	  						// message.
  	  						if(p.hasPermission("BrideZa.Toggle") || p.hasPermission("BrideZa.*")) {
  	  							// The stored flag is flipped; true mutes owner notifications,
  	  							// which is why setting it true sends the toggle-false message.
  	  							if(getToggle(p) == false) {
  	  								setToggle(p, true);
  	  								p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-toggle-false").replace("[P]", Prefix)));
  	  							}
  	  							else {
  	  								setToggle(p, false);
  	  								p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-toggle-true").replace("[P]", Prefix)));
  	  							}
  	  						}
  	  						else {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  						}
  	  					}
  	  					else if(a[0].equalsIgnoreCase("iteminfo") || a[0].equalsIgnoreCase("iinfo") || a[0].equalsIgnoreCase("ii")) {
  	  						if(p.hasPermission("BrideZa.ItemInfo") || p.hasPermission("BrideZa.ItemInfoTag") || p.hasPermission("BrideZa.*")) {
  	  							// An empty hand holds AIR, whose getItemMeta is null, and
  	  							// SendItemInfo reads the meta unconditionally.
  	  							if(p.getInventory().getItemInMainHand().getType() != Material.AIR) {
  	  								SendItemInfo(p.getInventory().getItemInMainHand(), p);
  	  							}
  	  							else {
  	  								p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-iteminfo-item-error").replace("[P]", Prefix)));
  	  							}
  	  						}
  	  						else {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  						}
  	  					}
  	  					else if(a[0].equalsIgnoreCase("give")) {
  	  						// With no target given, give only answers with its own usage text.
  	  						if(p.hasPermission("BrideZa.Give") || p.hasPermission("BrideZa.*")) {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-use-error").replace("[P]", Prefix)));
  	  						}
  	  						else {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  						}
  	  					}
  	  					else {
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  					}
  	  				}
  	  				else if(a.length == 2) {
  	  					// Looking up an item by tag or material needs ItemInfoTag; ItemInfo alone
  	  					// covers only the held item.
  	  					if(a[0].equalsIgnoreCase("iteminfo") || a[0].equalsIgnoreCase("iinfo") || a[0].equalsIgnoreCase("ii")) {
  	  						if(p.hasPermission("BrideZa.ItemInfoTag") || p.hasPermission("BrideZa.*")) {
  	  							// isTagExists accepts either a stored tag or a material name, and
  	  							// getItemStack then builds the matching stack.
  	  							if(isTagExists(a[1]) == true) {
  	  								SendItemInfo(getItemStack(a[1]), p);
  	  							}
  	  							else {
  	  								p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-iteminfo-id-error").replace("[P]", Prefix)));
  	  							}
  	  						}
  	  						else {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  						}
  	  					}
  	  					else if(a[0].equalsIgnoreCase("give")) {
  	  						// A player name without item and amount is also answered with the give
  	  						// usage text.
  	  						if(p.hasPermission("BrideZa.Give") || p.hasPermission("BrideZa.*")) {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-use-error").replace("[P]", Prefix)));
  	  						}
  	  						else {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  						}
  	  					}
  	  					else {
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  					}
  	  				}
  	  				else if(a.length == 3) {
  	  					if(a[0].equalsIgnoreCase("give")) {
  	  						// Re-issued as the four-argument form with amount 1, so permission and
  	  						// every check run once in the branch below.
  	  						p.performCommand("brideza give " + a[1] + " " + a[2] + " 1");
  	  					}
  	  					else {
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  					}
  	  				}
  	  				else if(a.length == 4) {
  	  					if(a[0].equalsIgnoreCase("give")) {
  	  						if(p.hasPermission("BrideZa.Give") || p.hasPermission("BrideZa.*")) {
  	  							// Returns null unless an online player matches, so offline targets
  	  							// get the player error.
  	  							Player t = Bukkit.getPlayer(a[1]);
  								if(t != null) {
  									if(isTagExists(a[2]) == true) {
  										try {
  											// Parsed as a whole number; input such as 1.5 or abc
  											// throws and gets the amount error.
  											Long am = Long.parseLong(a[3]);
  											// Nothing is given unless the whole amount fits into
  											// the free room the calculator reports for this item.
  											if(InventoryCalculator.getPlayerInventorySpace(t, getItemStack(a[2])) >= am) {
  												InventoryCalculator.addPlayerInventoryItem(t, getItemStack(a[2]), am);
  												// %Amount% shows the raw argument text, while %Item%
  												// goes through toItemFormat so a tag gets its
  												// material name in front.
  												p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give").replace("[P]", Prefix).replace("%Player%", t.getName()).replace("%Amount%", a[3]).replace("%Item%", toItemFormat(a[2]))));
  												// The target is told only when the give-message
  												// option is on.
  												if(Config.getBoolean("Options.give-message") == true) {
  													t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-target").replace("[P]", Prefix).replace("%Amount%", a[3]).replace("%Item%", toItemFormat(a[2]))));
  												}
  											}
  											else {
  	  	              						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-inventory-error").replace("[P]", Prefix)));
  	  	              					}
  										} catch (NumberFormatException f) {
  	              							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-amount-error").replace("[P]", Prefix)));
  	              						}
  									}
  	              					else {
  	              						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-id-error").replace("[P]", Prefix)));
  	              					}
  	              				}
  	              				else {
  	              					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-player-error").replace("[P]", Prefix).replace("%Player%", a[1])));
  	              				}
  	  						}
  	  						else {
  	  							p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  						}
  	  					}
  	  					else {
  	  						p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  					}
  	  				}
  	  				else {
  	  					p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  				}
  	  			}
  	  		}
  			else {
  				// Only give is available from the console; no permission is checked because the
  				// sender is not a player.
  				if(a.length > 0 && a[0].equalsIgnoreCase("give")) {
  					// Four or more arguments are accepted and any extra ones are ignored, so give
  					// Steve diamond 5 x still gives 5.
  					if(a.length > 3) {
						Player t = Bukkit.getPlayer(a[1]);
						if(t != null) {
  							if(isTagExists(a[2]) == true) {
								try {
									// Same checks as the player branch, so a non-number amount
									// gets the amount error.
									Long am = Long.parseLong(a[3]);
									if(InventoryCalculator.getPlayerInventorySpace(t, getItemStack(a[2])) >= am) {
										InventoryCalculator.addPlayerInventoryItem(t, getItemStack(a[2]), am);
										s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give").replace("[P]", Prefix).replace("%Player%", t.getName()).replace("%Amount%", a[3]).replace("%Item%", toItemFormat(a[2]))));
										if(Config.getBoolean("Options.give-message") == true) {
											t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-target").replace("[P]", Prefix).replace("%Amount%", a[3]).replace("%Item%", toItemFormat(a[2]))));
										}
									}
									else {
		  	              						s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-inventory-error").replace("[P]", Prefix)));
		  	              					}
								} catch (NumberFormatException f) {
									s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-amount-error").replace("[P]", Prefix)));
								}
							}
							else {
								s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-id-error").replace("[P]", Prefix)));
							}
						}
						else {
							s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-player-error").replace("[P]", Prefix).replace("%Player%", a[1])));
						}
					}
  					else {
  						s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-give-use-error").replace("[P]", Prefix)));
  					}
  				}
  				else {
  					// Every other console use of /brideza gets the console error text.
  					s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-consol-error").replace("[P]", Prefix)));
  				}
  			}
  			// Returning true stops Bukkit from also printing the plugin.yml usage line.
  			return true;
  		}
  		// GItemInfo
  		else if(c.getName().equalsIgnoreCase("giteminfo")) {
  			if(s instanceof Player) {
  	  			Player p = (Player) s;
  	  			// The shortcut only forwards to /brideza iteminfo, so that command's permission
  	  			// checks still apply. With the option off, it answers with the usage text.
  	  			if (Config.getBoolean("Options.use-command-shortcards") == true) {
  	  				if(a.length == 0) {
  	  					// Runs as the player, so the held-item checks of /brideza iteminfo apply.
  	  					p.performCommand("brideza iteminfo");
  	  				}
  	  				else if(a.length == 1) {
  	  					// The single argument becomes the tag or material lookup of /brideza
  	  					// iteminfo.
  	  					p.performCommand("brideza iteminfo " + a[0]);
  	  				}
  	  				else {
  	  					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-use-error").replace("[P]", Prefix)));
  	  				}
  	  			}
  	  			else {
  	  				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-use-error").replace("[P]", Prefix)));
  	  			}
  			}
  			else {
  				s.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-consol-error").replace("[P]", Prefix)));
  			}
  			return true;
  		}
  		// BrideZaReload
  		else if(c.getName().equalsIgnoreCase("gchestshopreload")) {
  			// Built before reloading, so the confirmation uses the old language file.
  			String r = Messages.getString("Messages.command-config-reload").replace("[P]", Prefix);
  			if(s instanceof Player) {
  	  			Player p = (Player) s;
  	  			if(p.hasPermission("BrideZa.BrideZaReload") || p.hasPermission("BrideZa.*")) {
  	  				p.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  				// reloadConfig rereads config.yml from disk; Config must then be reassigned
  	  				// because getConfig returns the newly loaded object.
  	  				reloadConfig();
					Config = getConfig();
					// Same order as onEnable: language after config, then dependencies, so a
					// changed Lang.lang is picked up.
					setupMessages();
					setup();
  	  			}
  	  			else {
  	  				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.command-permission-error").replace("[P]", Prefix)));
  	  			}
  	  		}
  	  		else {
  	  			// The console reloads without any permission check.
  	  			s.sendMessage(ChatColor.translateAlternateColorCodes('&', r));
  	  			reloadConfig();
				Config = getConfig();
				setupMessages();
				setup();
  	  		}
  			return true;
  		}
  		// Commands this plugin does not handle return false so Bukkit shows their usage.
  		return false;
	}
    
    // ItemInfo
    private void SendItemInfo(ItemStack l, Player p) {
    	// Showing info stores an item with meta as a side effect, so it gets a tag the line below
    	// can print.
    	if(canSetItem(l)) {
    		if(isItemExists(l) == false) {
    			setNewItem(l);
  	  		}
    	}
    	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-header").replace("[P]", Prefix)));
    	p.sendMessage("");
    	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-material").replace("[P]", Prefix).replace("%Material%", l.getType().toString())));
    	// ID-Library turns the material into its numeric id text.
    	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-id").replace("[P]", Prefix).replace("%ID%", IDLibrary.getIDData(l.getType()))));
    	// The tag is the configured tag character followed by the stored hexadecimal key, so with
    	// tag character ~ and key 1a it reads ~1a.
    	if(isItemExists(l) == true) {
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-tag").replace("[P]", Prefix).replace("%Tag%", Config.getString("Shop.tag-character") + getItemID(l))));
    	}
    	// Durability 0 means undamaged, so the line is left out.
    	if(l.getDurability() != 0) {
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-durability").replace("[P]", Prefix).replace("%Durability%", l.getDurability() + "")));
    	}
    	// Items that cannot stack show neither amount nor stack size.
    	if(l.getMaxStackSize() != 1) {
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-amount").replace("[P]", Prefix).replace("%Amount%", l.getAmount() + "")));
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-maxstacksize").replace("[P]", Prefix).replace("%MaxStackSize%", l.getMaxStackSize() + "")));
    	}
    	// Each meta line is sent only when the item actually carries that property.
    	if(l.getItemMeta().hasDisplayName()) {
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-displayname").replace("[P]", Prefix).replace("%DisplayName%", l.getItemMeta().getDisplayName())));
    	}
    	if(l.getItemMeta().hasLocalizedName()) {
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-localizedname").replace("[P]", Prefix).replace("%LocalizedName%", l.getItemMeta().getLocalizedName())));
    	}
    	if(l.getItemMeta().hasLore()) {
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-lore").replace("[P]", Prefix).replace("%Lore%", l.getItemMeta().getLore() + "")));
    	}
    	// Builds one comma-separated list of enchantments for a single message.
    	if(l.getItemMeta().hasEnchants()) {
    		String t = "";
    		for(Enchantment en : l.getEnchantments().keySet()) {
    			// Enchantments with a highest level of 1 show only their name; others add
    			// separator and level, so Sharpness 3 with separator : gives DAMAGE_ALL:3.
    			if(en.getMaxLevel() < 2) {
    				t = t + en.getName() + ", ";
    			}
    			else {
    				t = t + en.getName() + Config.getString("Shop.separator") + l.getEnchantmentLevel(en) + ", ";
    			}
    		}
    		// Cuts the trailing ", " left after the last entry; the list is never empty here
    		// because hasEnchants was true.
    		t = t.substring(0, t.length() - 2);
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-enchantments").replace("[P]", Prefix).replace("%Enchantments%", t)));
    	}
    	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("ItemInfoCommand.info-footer").replace("[P]", Prefix)));
    }
    
    // ChestShop
    @EventHandler
    public void ECE(SignChangeEvent e) {
    	Player p = e.getPlayer();
        // Spaces and case are ignored, so [ Shop ] matches a configured [Shop].
        if(e.getLine(0).replace(" ", "").equalsIgnoreCase(Config.getString("Shop.shop-header"))) {
        	if(p.hasPermission("BrideZa.SetShop") || p.hasPermission("BrideZa.*")) {
        		// The sign must be attached to something ShopCheck accepts as a shop container;
        		// otherwise it is refused with the chestshop error below.
        		if(ShopCheck.isChestShopExists(e.getBlock())) {
        			// With this option off, a player may not put a sign on a chest whose existing
        			// shop belongs to someone else.
        			if(Config.getBoolean("Options.place-sign-on-other-shop") == false) {
        				Block b;
	        			// Checks the chest behind the sign first; if it is not a shop itself, the
	        			// other half of a double chest is checked.
	        			if(ShopCheck.isChestShop(b = ConnectionCalculator.getConnectedChestShop(e.getBlock()))) {
	        				if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getConnectedChestShopSign(b)) == false && !p.hasPermission("BrideZa.PlaceShopOnOther") && !p.hasPermission("BrideZa.*")) {
	        					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chest-other-error").replace("[P]", Prefix)));
	        					// breakNaturally drops the sign as an item, so the player gets it
	        					// back.
	        					e.getBlock().breakNaturally();
	        					return;
	        				}
	        			}
	        			else {
	        				if(ShopCheck.isChestShop(b = ConnectionCalculator.getDoubleChestShop(ConnectionCalculator.getConnectedChestShop(e.getBlock())))) {
	        					if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getConnectedChestShopSign(b)) == false && !p.hasPermission("BrideZa.PlaceShopOnOther") && !p.hasPermission("BrideZa.*")) {
		        					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chest-other-error").replace("[P]", Prefix)));
		        					e.getBlock().breakNaturally();
		        					return;
		        				}
	    					}
	        			}
        			}

        			// With one shop per chest, a second sign is refused even on the player's own
        			// shop, unless IgnorePlaceOneShop is held.
        			if(Config.getBoolean("Options.only-one-shop-on-chest") == true) {
        				Block b;
	        			if(ShopCheck.isChestShop(b = ConnectionCalculator.getConnectedChestShop(e.getBlock()))) {
	        				if(!p.hasPermission("BrideZa.IgnorePlaceOneShop") && !p.hasPermission("BrideZa.*")) {
	        					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chest-amount-error").replace("[P]", Prefix)));
	        					e.getBlock().breakNaturally();
	        					return;
	        				}
	        			}
	        			else {
	        				// The partner half of a double chest counts too, so both halves
	        				// together carry one shop.
	        				if(ShopCheck.isChestShop(b = ConnectionCalculator.getDoubleChestShop(ConnectionCalculator.getConnectedChestShop(e.getBlock())))) {
	        					if(!p.hasPermission("BrideZa.IgnorePlaceOneShop") && !p.hasPermission("BrideZa.*")) {
		        					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chest-amount-error").replace("[P]", Prefix)));
		        					e.getBlock().breakNaturally();
		        					return;
	        					}
	    					}
	        			}
        			}

        			try {
        				if(Long.parseLong(e.getLine(1)) > 0L) {
        					// getLine3 returns the price line in its canonical form, or null when
        					// it cannot be read.
        					if(getLine3(e.getLine(2)) != null) {
        						e.setLine(2, getLine3(e.getLine(2)));
        						if(!e.getLine(3).replace(" ", "").equals("") && isTagExists(e.getLine(3)) == false) {
                					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-item-id-error").replace("[P]", Prefix)));
                					e.getBlock().breakNaturally();
                				}
        						else {
        							String o = "";
        							if(Config.getBoolean("Options.show-shop-header-in-middle") == true) {
        								// Padding to centre the header: for the name Steve, 5/2 is
        								// 2, 20/2 is 10, so 9 spaces.
        								o = StringUtils.repeat(" ", (20 / (p.getName().length() / 2)) - 1);
        							}
        							if(isTagExists(e.getLine(3)) == true) {
        								e.setLine(0, ChatColor.translateAlternateColorCodes('&', o + Config.getString("Shop.shop-name-color") + p.getName() + "                                                              |" + p.getUniqueId().toString()));
        								// A tagged item gets its material, and its durability if
        								// any, put in front of the tag: stored DIAMOND_SWORD with
        								// durability 5, separator : and line ~1a becomes
        								// DIAMOND_SWORD:5~1a.
        								if(e.getLine(3).contains(Config.getString("Shop.tag-character"))) {
                    				 		ItemStack z = getItem(e.getLine(3).replace(Config.getString("Shop.tag-character"), "").toLowerCase());
                    				 		if(z.getDurability() != 0) {
                    				 			e.setLine(3, z.getType().toString() + Config.getString("Shop.separator") + z.getDurability() + e.getLine(3));
                    				 		}
                    				 		else {
                    				 			e.setLine(3, z.getType().toString() + e.getLine(3));
                    				 		}
                				 		}
        								p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-create").replace("[P]", Prefix)));
        							}
        							else {
        								// With no item typed, the first item found in the
        								// connected chest decides what the shop trades.
        								ItemStack a = InventoryCalculator.getFirstInventoryItem(ConnectionCalculator.getConnectedChestShop(e.getBlock()));
    	    	        				// An empty chest leaves nothing to trade, so the sign is
    	    	        				// refused below.
    	    	        				if(a != null) {
    	    	        					String r = "";
    	        				 			// Durability is added only when above zero, for
    	        				 			// example STONE_SWORD:12.
    	        				 			if(a.getDurability() > 0) {
    	        				 				r = a.getType().toString() + Config.getString("Shop.separator") + a.getDurability();
    	        				 			}
    	        				 			else {
    	        				 				r = a.getType().toString();
    	        				 			}
    	        				 			e.setLine(3, r);
    	        				 			e.setLine(0, ChatColor.translateAlternateColorCodes('&', o + Config.getString("Shop.shop-name-color") + p.getName() + "                                                              |" + p.getUniqueId().toString()));
    	        				 			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-create").replace("[P]", Prefix)));
    	        				 			// Items with meta are stored first if they are new, so
    	        				 			// getItemID below finds a key.
    	        				 			if(canSetItem(a)) {
    	        				 				if(isItemExists(a) == false) {
      	        				    				setNewItem(a);
    	    	    				 			}
    	        				 			}
    	        				 			// Only items with meta get a tag; plain items stay
    	        				 			// named by their material alone.
    	        				 			if(canSetItem(a)) {
    	        				 				e.setLine(3, e.getLine(3) + Config.getString("Shop.tag-character") + getItemID(a));
    	        				 			}
    	        				 		}
    	        				 		else {
    	        				 			// Empty chest: the player is told and the sign drops.
    	        				 			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-item-error").replace("[P]", Prefix)));
    	        				 			e.getBlock().breakNaturally();
    	        				 		}
        							}
                				}
        					}
        					else {
        						// The price line could not be read, for example a negative value
        						// or more than two parts.
        						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-price-error").replace("[P]", Prefix)));
            					e.getBlock().breakNaturally();
        					}
        				}
        				else {
        					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-amount-error").replace("[P]", Prefix)));
        					e.getBlock().breakNaturally();
        				}
    				} catch(NumberFormatException f) {
    					// A non-numeric amount gets the same message as a non-positive one.
    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-amount-error").replace("[P]", Prefix)));
    					e.getBlock().breakNaturally();
    				}
        		}
        		else {
        			// No shop container behind the sign: refused.
        			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chestshop-error").replace("[P]", Prefix)));
    				e.getBlock().breakNaturally();
    			}
        	}
        	else {
        		// Shop headers without SetShop permission are refused and the sign drops.
        		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-permission-error").replace("[P]", Prefix)));
				e.getBlock().breakNaturally();
        	}
        }
        else {
        	// Admin shops use their own header, compared the same way, ignoring spaces and case.
        	if(e.getLine(0).replace(" ", "").equalsIgnoreCase(Config.getString("Shop.adminshop-header"))) {
            	if(p.hasPermission("BrideZa.SetAdminShop") || p.hasPermission("BrideZa.*")) {
            		try {
                        if(Long.parseLong(e.getLine(1)) > 0L) {
                        	if(getLine3(e.getLine(2)) != null) {
                        		e.setLine(2, getLine3(e.getLine(2)));
                        		if(!e.getLine(3).replace(" ", "").equals("") && isTagExists(e.getLine(3)) == true) {
                        			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.adminsign-create").replace("[P]", Prefix)));
                        			String o = "";
    	                        	if(Config.getBoolean("Options.show-adminshop-header-in-middle") == true) {
    	        						// Centring uses the header's length, not the player's
    	        						// name.
    	        						o = StringUtils.repeat(" ", (20 / (Config.getString("Shop.adminshop-header").length() / 2)) - 1);
    	        					}
    	        					e.setLine(0, ChatColor.translateAlternateColorCodes('&', o + Config.getString("Shop.adminshop-name-color") + Config.getString("Shop.adminshop-header") + "                                                              #"));
    	        					// Tags on admin signs get the same material prefix as on
    	        					// player signs.
    	        					e.setLine(3, toItemFormat(e.getLine(3)));
                        		}
                        		else {
                        			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-item-id-error").replace("[P]", Prefix)));
                                	e.getBlock().breakNaturally();
                        		}
                        	}
                        	else {
                        		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-price-error").replace("[P]", Prefix)));
                            	e.getBlock().breakNaturally();
                        	}
                        }
                        else {
                        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-amount-error").replace("[P]", Prefix)));
                        	e.getBlock().breakNaturally();
                        }
                    } catch(NumberFormatException f) {
                    	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-amount-error").replace("[P]", Prefix)));
                    	e.getBlock().breakNaturally();
                    }
            	}
            	else {
            		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.adminsign-permission-error").replace("[P]", Prefix)));
                	e.getBlock().breakNaturally();
            	}
            }
        }
    }
    
    @EventHandler
    public void PIE(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Null when the player clicked air.
        Block b = e.getClickedBlock();
        // Any NullPointerException in this handler is swallowed, ending the click with no message;
        // changes already made, such as account creation, stay.
        try {
        	if(b != null) {
            	if(MaterialCheck.isMaterialSign(b.getType())) {
            		if(SignCheck.isChestShopSignName(b)) {
            			// A player sign whose chest is gone is reported on right click and the
            			// click is cancelled.
            			if(e.getAction() == Action.RIGHT_CLICK_BLOCK && ConnectionCalculator.getConnectedChestShop(b) == null) {
            				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chestshop-error").replace("[P]", Prefix)));
				    		e.setCancelled(true);
            			}
            			else if(SignCheck.isChestShopOwner(p, b) == false) {
	            			Sign s = (Sign) b.getState();
	            			// Buy key is right click, or left click when reverse-keys is on.
	            			if((e.getAction() == Action.RIGHT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == false) || (e.getAction() == Action.LEFT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == true)) {
	                	        // -1 means the sign offers no buy price; a price of 0 passes the
	                	        // check.
	                	        float a = getSignAmount(s.getLine(2), Config.getString("Shop.buy-character"));
	                	        if(a > -1 && (p.hasPermission("BrideZa.Buy") || p.hasPermission("BrideZa.*"))) {
	                	        	if(ec.hasAccount(p) == false) {
	            						ec.createPlayerAccount(p);
	            					}
	                	        	// The amount line was checked as a positive whole number when
	                	        	// the sign was made.
	                	        	Long am = Long.parseLong(s.getLine(1));
	                				ItemStack S = getItemStack(s.getLine(3));
	                	        	// Sneaking trades one full stack and scales the price per
	                	        	// item: 16 items for 8.0 with a stack of 64 gives 32.0 for 64
	                	        	// items.
	                	        	if(Config.getBoolean("Options.sneak-buy-and-sell-stack") == true && p.isSneaking() == true) {
	                	        		a = (a * S.getMaxStackSize()) / am;
	                	        		am = (long) S.getMaxStackSize();
	                	        	}
	                	        	// The buyer's balance is checked before inventory room or
	                	        	// chest stock.
	                	        	if(ec.has(p, a)) {
	                	        		if(InventoryCalculator.getPlayerInventorySpace(p, S) >= am) {
	                	        			Player t = Bukkit.getPlayer(SignCalculator.getSignOwner(s.getLine(0)));
	                	        			OfflinePlayer U = Bukkit.getOfflinePlayer(SignCalculator.getSignOwner(s.getLine(0)));
	                	        			// The chest must hold the whole amount, otherwise
	                	        			// nothing moves.
	                	        			if(InventoryCalculator.getInventoryItemAmount(InventoryCalculator.getBlockInventory(ConnectionCalculator.getConnectedChestShop(b)), S) >= am) {
	                	        				if(ec.hasAccount(U) == false) {
	                							ec.createPlayerAccount(U);
		                						}
	                	        				// Items move first, then the owner is paid and the
	                	        				// buyer charged; the results of Vault's calls are
	                	        				// not checked.
	                	        				InventoryCalculator.copyFromInventoryToPlayer(InventoryCalculator.getBlockInventory(ConnectionCalculator.getConnectedChestShop(b)), p, S, am);
	                	        				ec.depositPlayer(U, a);
	                	        				ec.withdrawPlayer(p, a);
	                	        				
	                	        				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Owner%", SignCalculator.getSignOwner(s.getLine(0))).replace("%Price%", a + "").replace("%PriceFormat%", ec.format(a) + "")));
	                	        				// The owner hears about the sale only when online
	                	        				// and not muted by the toggle.
	                	        				if(t != null && t.isOnline() && getToggle(t) == false) {
	                	        					t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-owner").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Player%", p.getName()).replace("%Price%", a + "").replace("%PriceFormat%", ec.format(a) + "")));
	                	        				}
	                	        			}
	                	        			else {
	                	        				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-amount-error").replace("[P]", Prefix)));
	                	        				// The stock warning needs both the option and an
	                	        				// online, unmuted owner.
	                	        				if(Config.getBoolean("Options.chest-item-error-message") == true && (t != null && getToggle(t) == false)) {
	                	        					t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.owner-chest-item-error").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Player%", p.getName())));
	                	        				}
	                	        			}
	                	        		}
	                	        		else {
	                	        			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-full-error").replace("[P]", Prefix)));
	                	        		}
	                	        	}
	                	        	else {
	                	        		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-money-error").replace("[P]", Prefix)));
	                	        	}
	                	        }
	                	        else {
	                	        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-error").replace("[P]", Prefix)));
	                	        }
	            			}
	            			else if((e.getAction() == Action.LEFT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == false) || (e.getAction() == Action.RIGHT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == true)) {
	                	        // Reads the sell price from the same line; -1 means the sign does
	                	        // not buy from players.
	                	        float a = getSignAmount(s.getLine(2), Config.getString("Shop.sell-character"));
	                	        if(a > -1 && (p.hasPermission("BrideZa.Sell") || p.hasPermission("BrideZa.*"))) {
	                	        	// The owner's account is created first because the owner pays
	                	        	// the seller.
	                	        	OfflinePlayer U = Bukkit.getOfflinePlayer(SignCalculator.getSignOwner(s.getLine(0)));
	                	        	if(ec.hasAccount(U) == false) {
	                					ec.createPlayerAccount(U);
	                				}
	                	        	Long am = Long.parseLong(s.getLine(1));
	                				ItemStack S = getItemStack(s.getLine(3));
	                	        	if(Config.getBoolean("Options.sneak-buy-and-sell-stack") == true && p.isSneaking() == true) {
	                	        		a = (a * S.getMaxStackSize()) / am;
	                	        		am = (long) S.getMaxStackSize();
	                	        	}
	                	        	Player t = Bukkit.getPlayer(SignCalculator.getSignOwner(s.getLine(0)));
	                	        	// The owner must be able to afford the payout before anything
	                	        	// else is checked.
	                	        	if(ec.has(U, a)) {
	                	        		// The chest needs room for the whole amount, and then the
	                	        		// seller must hold it.
	                	        		if(InventoryCalculator.getInventorySpace(InventoryCalculator.getBlockInventory(ConnectionCalculator.getConnectedChestShop(b)), S) >= am) {
	                	        			if(InventoryCalculator.getPlayerInventoryItemAmount(p, S) >= am) {
	                	        				if(ec.hasAccount(p) == false) {
	                							ec.createPlayerAccount(p);
		                						}
	                	        				// Items go into the chest, the seller is paid and
	                	        				// the owner charged, in that order.
	                	        				InventoryCalculator.copyFromPlayerToInventory(p, InventoryCalculator.getBlockInventory(ConnectionCalculator.getConnectedChestShop(b)), S, am);
	                	        				ec.depositPlayer(p, a);
	                	        				ec.withdrawPlayer(U, a);
	                	        				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Owner%", SignCalculator.getSignOwner(s.getLine(0))).replace("%Price%", a + "").replace("%PriceFormat%", ec.format(a) + "")));
	                	        				if(t != null && t.isOnline() && getToggle(t) == false) {
	                	        					t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-owner").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Player%", p.getName()).replace("%Price%", a + "").replace("%PriceFormat%", ec.format(a) + "")));
	                	        				}
	                	        			}
	                	        			else {
	                	        				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-amount-error").replace("[P]", Prefix)));
	                	        			}	
	                	        		}
	                	        		else {
	                	        			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-full-error").replace("[P]", Prefix)));
	                	        			// The chest-full warning is sent only with the option
	                	        			// on and an online, unmuted owner.
	                	        			if(Config.getBoolean("Options.chest-full-error-message") == true && (t != null && getToggle(t) == false)) {
	                	        				t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.owner-chest-full-error").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Player%", p.getName())));
	                	        			}
	                	        		}
	                	        	}
	                	        	else {
	                	        		p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-money-error").replace("[P]", Prefix)));
	                	        		// The money warning works the same way, controlled by its
	                	        		// own option.
	                	        		if(Config.getBoolean("Options.money-error-message") == true && (t != null && getToggle(t) == false)) {
	                	        			t.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.owner-money-error").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Player%", p.getName())));
	                	        		}
	                	        	}
	                	        }
	                	        else {
	                	        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-error").replace("[P]", Prefix)));
	                	        }
	            			}
	            		}
            			else if(Config.getBoolean("Options.sign-open-chest") == true && e.getAction() == Action.RIGHT_CLICK_BLOCK && MaterialCheck.isMaterialChest(ConnectionCalculator.getConnectedChestShop(b).getType())) {
            				if(InventoryCalculator.getBlockInventory(ConnectionCalculator.getConnectedChestShop(b)) != null) {
		            			p.openInventory(InventoryCalculator.getBlockInventory(ConnectionCalculator.getConnectedChestShop(b)));
		            		}
		            		else {
		            			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-chestshop-error").replace("[P]", Prefix)));
		            		}
		            		// Cancelled so the click does nothing more to the sign.
		            		e.setCancelled(true);
		            	}
            		}
            		else if(SignCheck.isAdminShopSignName(b)) {
            			// Admin signs have no chest and no owner; items are created and destroyed
            			// by the trade.
            			Sign s = (Sign) b.getState();
    					if((e.getAction() == Action.RIGHT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == false) || (e.getAction() == Action.LEFT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == true)) {
    						float a = getSignAmount(s.getLine(2), Config.getString("Shop.buy-character"));
        					if(a > -1 && (p.hasPermission("BrideZa.Buy") || p.hasPermission("BrideZa.*"))) {
                    			if(ec.hasAccount(p) == false) {
								    ec.createPlayerAccount(p);
								}
                    			Long am = Long.parseLong(s.getLine(1));
                				ItemStack S = getItemStack(s.getLine(3));
                    			if(Config.getBoolean("Options.sneak-buy-and-sell-stack") == true && p.isSneaking() == true) {
                    				a = (a * S.getMaxStackSize()) / am;
                	        		am = (long) S.getMaxStackSize();
                    			}
                    			if(ec.has(p, a)) {
                    				if(InventoryCalculator.getPlayerInventorySpace(p, S) >= am) {
                    					// Items are added from nothing and the money is withdrawn
                    					// without being paid to anyone.
                    					InventoryCalculator.addPlayerInventoryItem(p, S, am);
                    					ec.withdrawPlayer(p, a);
	                    				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Owner%", Config.getString("Shop.adminshop-header")).replace("%Price%", a + "").replace("%PriceFormat%", ec.format(a) + "")));
                    				}
                    				else {
	                    				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-full-error").replace("[P]", Prefix)));
	                    			}
                    			}
                    			else {
                    				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-money-error").replace("[P]", Prefix)));
                                }
        					}
        					else {
        						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-buy-error").replace("[P]", Prefix)));
                            }
						}
						else if((e.getAction() == Action.LEFT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == false) || (e.getAction() == Action.RIGHT_CLICK_BLOCK && Config.getBoolean("Options.reverse-keys") == true)) {
							float a = getSignAmount(s.getLine(2), Config.getString("Shop.sell-character"));
            				if(a > -1 && (p.hasPermission("BrideZa.Sell") || p.hasPermission("BrideZa.*"))) {
            					Long am = Long.parseLong(s.getLine(1));
                				ItemStack S = getItemStack(s.getLine(3));
                				if(Config.getBoolean("Options.sneak-buy-and-sell-stack") == true && p.isSneaking() == true) {
                					a = (a * S.getMaxStackSize()) / am;
                	        		am = (long) S.getMaxStackSize();
                				}
                				// The seller must hold the whole amount; then the items are
                				// removed and money is deposited from no account.
                				if(InventoryCalculator.getPlayerInventoryItemAmount(p, S) >= am) {
                					if(ec.hasAccount(p) == false) {
    								    ec.createPlayerAccount(p);
    								}
                					InventoryCalculator.removePlayerInventoryItem(p, S, am);
                					ec.depositPlayer(p, a);
                					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell").replace("[P]", Prefix).replace("%Amount%", am + "").replace("%Item%", s.getLine(3)).replace("%Owner%", Config.getString("Shop.adminshop-header")).replace("%Price%", a + "").replace("%PriceFormat%", ec.format(a) + "")));
                				}
                				else {
                					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-amount-error").replace("[P]", Prefix)));
                				}
            				}
            				else {
            					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-sell-error").replace("[P]", Prefix)));
            				}
                		}
            		}
            	}
            	else if(MaterialCheck.isMaterialChest(b.getType()) && e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            		// A chest with its own shop sign is checked first, then the other half of a
            		// double chest.
            		if(ShopCheck.isChestShop(b) == true) {
            			// Non-owners without OpenShopOther or BrideZa.* cannot open the chest.
            			if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getConnectedChestShopSign(b)) == false && (!p.hasPermission("BrideZa.OpenShopOther") && !p.hasPermission("BrideZa.*"))) {
            				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-open-error").replace("[P]", Prefix)));
            				e.setCancelled(true);
                		}
            		}
            		else {
            			if(ShopCheck.isDoubleChestShop(b) == true) {
            				// Ownership is read from the sign on the partner half, so both halves
            				// of a double chest shop are guarded.
            				if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getConnectedChestShopSign(ConnectionCalculator.getDoubleChestShop(b))) == false && (!p.hasPermission("BrideZa.OpenShopOther") && !p.hasPermission("BrideZa.*"))) {
            					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-open-error").replace("[P]", Prefix)));
            					e.setCancelled(true);
            				}
                    	}
            		}
            	}
            }
        }
        catch(NullPointerException e1) {}
    }

    @EventHandler
    public void BBE(BlockBreakEvent e) {
    	Player p = e.getPlayer();
    	Block B = e.getBlock();
    	if(B != null) {
    		if(MaterialCheck.isMaterialSign(B.getType())) {
    			// A player shop sign may be broken by its owner with RemoveShop, or by others with
    			// RemoveShopOther.
    			if(SignCheck.isChestShopSignName(B)) {
    				if(SignCheck.isChestShopOwner(p, B) == true) {
    					if(p.hasPermission("BrideZa.RemoveShop") || p.hasPermission("BrideZa.*")) {
    						if(Config.getBoolean("Options.sign-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove-permission-error").replace("[P]", Prefix)));
	    					// Cancelling keeps the sign in place.
	    					e.setCancelled(true);
	    				}	    					
    				}
    				else {
    					// Non-owners need the separate RemoveShopOther permission.
    					if(p.hasPermission("BrideZa.RemoveShopOther") || p.hasPermission("BrideZa.*")) {
    						if(Config.getBoolean("Options.sign-break-message") == true) {
    							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove").replace("[P]", Prefix)));
    						}
    					}
    					else {
    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove-error").replace("[P]", Prefix)));
    						e.setCancelled(true);
    					}
    				}
    			}
    			else if(SignCheck.isAdminShopSignName(B)) {
    				if(p.hasPermission("BrideZa.RemoveAdminShop") || p.hasPermission("BrideZa.*")) {
    					if(Config.getBoolean("Options.adminsign-break-message") == true) {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.adminsign-remove").replace("[P]", Prefix)));
	    				}
    				}
    				else {
    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.adminsign-remove-permission-error").replace("[P]", Prefix)));
    					e.setCancelled(true);
    				}
    				
    			}
    		}
    		else {
    			// Blocks that ConnectionCalculator reports as holding an admin sign get the same
    			// rule as the sign, so a sign cannot be removed by breaking what it hangs on.
    			if(ConnectionCalculator.isAdminShopSignHolderBlock(B)) {
    				if(p.hasPermission("BrideZa.RemoveAdminShop") || p.hasPermission("BrideZa.*")) {
    					if(Config.getBoolean("Options.adminsign-break-message") == true) {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.adminsign-remove").replace("[P]", Prefix)));
	    				}
    				}
    				else {
    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.adminsign-remove-permission-error").replace("[P]", Prefix)));
    					e.setCancelled(true);
    				}
    				
    			}
        		else if(ConnectionCalculator.isChestShopSignHolderBlock(B)) {
	    			if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getChestShopHolderBlockSign(B)) == true) {
	    				if(p.hasPermission("BrideZa.RemoveShop") || p.hasPermission("BrideZa.*")) {
	    					if(Config.getBoolean("Options.sign-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove-permission-error").replace("[P]", Prefix)));
	    					e.setCancelled(true);
	    				}	    					
	    			}
	    			else {
	    				if(p.hasPermission("BrideZa.RemoveShopOther") || p.hasPermission("BrideZa.*")) {
	    					if(Config.getBoolean("Options.sign-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.sign-remove-error").replace("[P]", Prefix)));
	    					e.setCancelled(true);
	    				}
	    			}
		    	}
	    		else if(ShopCheck.isChestShop(B)) {
	    			if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getConnectedChestShopSign(B)) == true) {
	    				if(p.hasPermission("BrideZa.RemoveShop") || p.hasPermission("BrideZa.*")) {
	    					if(Config.getBoolean("Options.chest-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove-permission-error").replace("[P]", Prefix)));
	    					e.setCancelled(true);
	    				}	    					
	    			}
	    			else {
	    				if(p.hasPermission("BrideZa.RemoveShopOther") || p.hasPermission("BrideZa.*")) {
	    					if(Config.getBoolean("Options.chest-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove-error").replace("[P]", Prefix)));
	    					e.setCancelled(true);
	    				}
	    			}
	    		}
	    		else if(ShopCheck.isDoubleChestShop(B)) {
	    			if(SignCheck.isChestShopOwner(p, ConnectionCalculator.getConnectedChestShopSign(ConnectionCalculator.getDoubleChestShop(B))) == true) {
	    				if(p.hasPermission("BrideZa.RemoveShop") || p.hasPermission("BrideZa.*")) {
	    					if(Config.getBoolean("Options.chest-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove-permission-error").replace("[P]", Prefix)));
	    					e.setCancelled(true);
	    				}	    					
	    			}
	    			else {
	    				if(p.hasPermission("BrideZa.RemoveShopOther") || p.hasPermission("BrideZa.*")) {
	    					if(Config.getBoolean("Options.chest-break-message") == true) {
	    						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove").replace("[P]", Prefix)));
	    					}
	    				}
	    				else {
	    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.getString("Messages.chest-remove-error").replace("[P]", Prefix)));
	    					e.setCancelled(true);
	    				}
	    			}
	    		}
    		}
        }
    }
    
    // Sign
    public String toItemFormat(String ID) {
    	// Only text containing the tag character is changed; material names come back unchanged.
    	if(ID.contains(Config.getString("Shop.tag-character"))) {
 			// Every tag character is removed and the rest looked up as a lowercase key, so ~1A
 			// finds key 1a.
 			ItemStack z = getItem(ID.replace(Config.getString("Shop.tag-character"), "").toLowerCase());
 			if(z.getDurability() != 0) {
 				// Stored IRON_SWORD with durability 3 and separator : turns ~1a into
 				// IRON_SWORD:3~1a.
 				ID = z.getType().toString() + Config.getString("Shop.separator") + z.getDurability() + ID;
 			}
 			else {
 				ID = z.getType().toString() + ID;
 			}
 		}
    	return ID;
	}
    
    private String getLine3(String Line3) {
    	// B and S are the buy and sell markers; the main marker chooses which one an unmarked
    	// price gets.
    	String B = Config.getString("Shop.buy-character");
    	String S = Config.getString("Shop.sell-character");
    	String m = Config.getString("Shop.main-character");
    	// A missing main-character means buy, buy in any case means buy, and any other value means
    	// sell; M keeps B's or S's reference, which the comparison further down relies on.
    	String M = (m == null) ? B : (m.equalsIgnoreCase("buy")) ? B : S;
    	String SE = Config.getString("Shop.separator");
    	// Any minus sign is refused, so negative prices never reach a sign.
    	if(Line3.contains("-")) {
    		return null;
    	}
    	else {
    		try {
    			// A bare number gets the main marker; 5 becomes B5.0 with buy as main, because
    			// Float text adds .0.
    			float c = Float.parseFloat(Line3);
    			// Marker plus number longer than 16 characters is refused.
    			if((M.length() + String.valueOf(c).length()) > 16) {
    				return null;
    			}
    			else {
    				return M + c;
    			}
    		} catch(NumberFormatException f0) {
    			if(Line3.contains(SE)) {
    				// split treats the separator as a regular expression; a buy and a sell price
    				// give two parts.
    				String[] r = Line3.split(SE);
        			// More than two prices is refused.
        			if(r.length > 2) {
        				return null;
        			}
        			else {
        				// With both markers present, each part keeps its own: with B, S and
        				// separator :, S2:B10 becomes S2.0:B10.0.
        				if(Line3.contains(B) && Line3.contains(S)) {
    	    				try {
    	    					String end = (r[0].contains(B) ? B + Float.parseFloat(r[0].replace(B, "")) + SE : S + Float.parseFloat(r[0].replace(S, "")) + SE);
    	    	    			end = (r[1].contains(B) ? end + B + Float.parseFloat(r[1].replace(B, "")) : end + S + Float.parseFloat(r[1].replace(S, "")));
    	    	    			return end;
    	    				} catch(NumberFormatException f1) {
    	    					return null;
    	    				}
        				}
        				else {
        					try {
        						// Unmarked pair: the first gets the main marker and the second the
        						// other, so 10:2 with buy as main becomes B10.0:S2.0.
        						return M + Float.parseFloat(r[0]) + SE + (M == B ? S : B) + Float.parseFloat(r[1]);
        					} catch (NumberFormatException f1) {
        						return null;
        					}
        				}
        			}
    			}
    			else {
    				// One marked price, spaces removed: B 4 becomes B4.0.
    				if(Line3.contains(B)) {
    					try {
    						return B + Float.parseFloat(Line3.replace(B, "").replace(" ", ""));
    					} catch(NumberFormatException f1) {
	    					return null;
	    				}
    				}
    				else if(Line3.contains(S)) {
    					try {
    						return S + Float.parseFloat(Line3.replace(S, "").replace(" ", ""));
    					} catch(NumberFormatException f1) {
	    					return null;
	    				}
    				}
    				else {
    					// No number, no separator and no marker: the line cannot be read.
    					return null;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Reads one price from a line that getLine3 produced; Option is the buy or sell marker and -1
     * means no such price.
     */
    private float getSignAmount(String Text, String Option) {
    	String SE = Config.getString("Shop.separator");
		try {
			// A bare number counts as the price for either side.
			float c = Float.parseFloat(Text);
			if((Option.length() + String.valueOf(c).length()) > 16) {
				return -1;
			}
			else {
				return c;
			}
		} catch(NumberFormatException f0) {
			if(Text.contains(Option) && Text.contains(SE)) {
				// The part holding the marker is chosen: in S2.0:B10.0 with marker B, the second
				// part gives 10.0.
				String[] r = Text.split(SE);
    			if(r.length > 2) {
    				return -1;
    			}
    			else {
    				try {
    					if(r[0].contains(Option)) {
    						return Float.parseFloat(r[0].replace(Option, ""));
						}
    					else if(r[1].contains(Option)) {
    						return Float.parseFloat(r[1].replace(Option, ""));
						}
    					else {
    						// Both parts lack the marker, so the sign does not trade in this
    						// direction.
    						return -1;
    					}
    				} catch (NumberFormatException f1) {
						return -1;
					}
    			}
			}
			else {
				if(Text.contains(Option)) {
					try {
						// A single marked price with spaces removed; an unmarked single value was
						// already handled above.
						return Float.parseFloat(Text.replace(Option, "").replace(" ", ""));
					} catch(NumberFormatException f1) {
    					return -1;
    				}
				}
				else {
					return -1;
				}
			}
		}
    }

    // - Item Function
    // Next free item ID
    private static long getNextItemID() {
    	// The counter starts at 0 when no item has been stored yet.
    	return ItemData.get("Data.ID") == null ? 0L : ItemData.getLong("Data.ID");
    }
    
    // Item ID
 	public static String getItemID(ItemStack S) {
 		// Scans every stored item with isSimilar, which ignores stack size, and returns the first
 		// matching key.
 		try {
 			for(String l : ItemData.getConfigurationSection("Data.Item").getKeys(false)) {
 				if(getItem(l).clone().isSimilar(S.clone())) {
	    			return l;
 				}
	    	}
 			// No stored item is similar, so there is no tag.
 			return null;	
 		} catch(NullPointerException e) {
 			// Also reached when the Data.Item section does not exist yet.
 			return null;
 		}
    }

 	// Can Set Item 
    private static boolean canSetItem(ItemStack S) {
		// Only items with meta are stored; plain items are named by their material.
		return S.hasItemMeta();
    }
    
    public static void setNewItem(ItemStack S) {
    	// The key is the counter in lowercase hex, so counter 26 gives 1a; both reads of the
    	// counter happen before it is incremented, so they see the same value.
    	ItemData.set("Data.Item." + Long.toHexString(getNextItemID()).toLowerCase(), S.clone());
        // The counter moves on and the file is saved at once; this method does not check for
        // duplicates, its callers do through isItemExists.
        ItemData.set("Data.ID", getNextItemID() + 1L);
        saveItemData();
    }
 	
    public static ItemStack getItem(String Hex) {
    	// Null when the key is not stored.
    	return ItemData.getItemStack("Data.Item." + Hex);
    }
    
    // Item Exists
    public static boolean isItemExists(String Hex) {
    	// True only when the key holds an item stack.
    	return ItemData.getItemStack("Data.Item." + Hex) != null;
    }
    
    /**
     * Same scan as getItemID, answering only whether a similar item exists.
     */
    public static boolean isItemExists(ItemStack C) {
    	try {
 			for(String l : ItemData.getConfigurationSection("Data.Item").getKeys(false)) {
 				if(getItem(l).clone().isSimilar(C.clone())) {
	    			return true;
 				}
	    	}
 			return false;	
 		} catch(NullPointerException e) {
 			return false;
 		}
    }
    
    // Item Stack
    private ItemStack getItemStack(String ID) {
    	// Lowercased first because stored keys are lowercase hex.
    	ID = ID.toLowerCase();
		if(ID.contains(Config.getString("Shop.tag-character"))) {
			// The part after the first tag character is the key, so diamond_sword~1a gives key 1a.
			String[] a = ID.split(Config.getString("Shop.tag-character"));
			return getItem(a[1]);
		}
		else {
			// Untagged text is a material name or id resolved through ID-Library.
			return new ItemStack(IDLibrary.getMaterial(ID));
		}
    }
    
    private boolean isTagExists(String ID) {
    	ID = ID.toLowerCase();
		if(ID.contains(Config.getString("Shop.tag-character"))) {
			// Every tag character is removed and the remaining text used as the key, so this
			// matches the bare tag form such as ~1a.
			if(isItemExists(ID.replace(Config.getString("Shop.tag-character"), "")) == true) {
				return true;
			}
		}
		// Otherwise the whole text is tried as a material name or id.
		if(IDLibrary.getMaterial(ID) != null) {
			return true;
		}
		else {
			return false;
		}
    }
    
    // Libary
    public Economy getEcononomy() {
    	// Null until setupEconomy has found a provider.
    	return ec;
    }
    
    private boolean setupEconomy()
    {
        // Vault must be installed before its service can be asked for.
        if(getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        // The economy itself comes from whichever plugin registered the Economy service with
        // Vault.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if(rsp == null) {
            return false;
        }
        ec = rsp.getProvider();
        if(ec != null) {
        	return true;
        }
        return false;
    }
    
    private boolean setupLibrary()
    {
        // Only checks that a plugin named ID-Library is installed; its calls are made statically
        // elsewhere.
        if(getServer().getPluginManager().getPlugin("ID-Library") != null) {
            return true;
        }
        return false;
    }

    // Other
    public static List<String> getShops() {
		    // Reads the Shops string list from config.yml; empty when the key is absent.
		    return Config.getStringList("Shops");
	}
    
    private static void saveItemData() {
		try {
			// A failed write is ignored, leaving the change only in memory until the next
			// successful save.
			ItemData.save(ItemDataFile);
		} catch (IOException e) {}
	}
    
    private static void saveToggleData() {
		try {
			// Same as saveItemData: a failed write loses the toggle change at the next restart.
			ToggleData.save(ToggleDataFile);
		} catch (IOException e) {}
	}
}
