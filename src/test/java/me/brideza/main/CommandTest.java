/*
 * Drives the plugin's /brideza subcommands, the giteminfo shortcut and gchestshopreload on a
 * freshly started server with two joined players, sending each command as a player or as the
 * console. Each test compares the chat lines a sender collected with text built by msg from the
 * bundled language file, so the expected wording follows that file. Some tests also read
 * Toggle.data and ItemData.data from disk to check what the plugin saved. The helpers sword,
 * storedTag and storeNamed build a fully described item, store named items through iteminfo and
 * find the tag saved for an item; ShopTest reuses them.
 */
package me.brideza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTestBase {
	/**
	 * Assigned anew in join before every test, so no test sees another test's player objects.
	 */
	Player alice, bob;

	/**
	 * JUnit runs the inherited startServer before this method, so the plugin is already loaded
	 * when start enables Vault, ID-Library and then BrideZa with the default config.
	 */
	@BeforeEach
	void join() throws Exception {
		start();
		alice = server.join("Alice");
		bob = server.join("Bob");
	}

	/**
	 * Durability, name, lore and two enchantments make iteminfo print every optional line; the
	 * level-1 enchantment checks that a level of 1 is printed without ":1", as in "DAMAGE_ALL:3,
	 * SILK_TOUCH".
	 */
	static ItemStack sword() {
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
		sword.setDurability((short) 5);
		ItemMeta meta = sword.getItemMeta();
		meta.setDisplayName("Edge");
		meta.setLore(Arrays.asList("sharp"));
		meta.addEnchant(Enchantment.DAMAGE_ALL, 3, true);
		meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
		sword.setItemMeta(meta);
		return sword;
	}

	/** The key under which ItemData.data on disk holds an item like this one, or null. */
	static String storedTag(ItemStack item) {
		// The file is read again on every call, so it shows what the plugin saved most recently;
		// isSimilar ignores stack size, the first matching key wins, and a missing Data.Item
		// section gives null.
		ConfigurationSection items = YamlConfiguration.loadConfiguration(new File("plugins/BrideZa/ItemData.data")).getConfigurationSection("Data.Item");
		if(items != null)
			for(String key : items.getKeys(false))
				if(items.getItemStack(key).isSimilar(item))
					return key;
		return null;
	}

	/** Stores a named item through the player's /brideza iteminfo and returns its tag. */
	static String storeNamed(Player player, Material material, String name) {
		// iteminfo with no argument reads the held item, so the item goes into the main hand
		// first; the tag is then found by comparing against the saved file, not from the chat
		// output.
		ItemStack named = new ItemStack(material);
		ItemMeta meta = named.getItemMeta();
		meta.setDisplayName(name);
		named.setItemMeta(meta);
		player.getInventory().setItemInMainHand(named);
		player.performCommand("brideza iteminfo");
		return storedTag(named);
	}

	/**
	 * Builds one expected info line; for example info("info-id", "%ID%", 276) is the info-id text
	 * with %ID% replaced by "276", because String.valueOf turns numbers into their decimal text.
	 */
	static String info(String key, String placeholder, Object value) {
		return msg("ItemInfoCommand." + key).replace(placeholder, String.valueOf(value));
	}

	@Test
	void usageForNoOrUnknownArguments() {
		// No argument, an unknown subcommand and too many arguments for toggle each give the same
		// usage error, exactly one line per command.
		alice.performCommand("brideza");
		alice.performCommand("brideza nonsense");
		alice.performCommand("brideza toggle now please");
		assertEquals(Arrays.asList(msg("Messages.command-use-error"), msg("Messages.command-use-error"), msg("Messages.command-use-error")), alice.getMessages());
	}

	@Test
	void helpListsTheCommandsThePlayerMayUse() {
		// With only the toggle permission, help lists just the help and toggle lines; the empty
		// string is the blank line after the header.
		alice.addPermissions("BrideZa.Toggle");
		alice.performCommand("brideza help");
		assertEquals(Arrays.asList(msg("HelpCommand.help-header"), "", msg("HelpCommand.help-help-command"), msg("HelpCommand.help-toggle-command"), msg("HelpCommand.help-footer")), alice.getMessages());
		bob.addPermissions("BrideZa.*");
		// The wildcard permission also shows the iteminfo, give and reload lines, and "?" gives
		// the same help as "help".
		bob.performCommand("brideza ?");
		assertEquals(Arrays.asList(msg("HelpCommand.help-header"), "", msg("HelpCommand.help-help-command"), msg("HelpCommand.help-toggle-command"), msg("HelpCommand.help-iteminfo-command"),
				msg("HelpCommand.help-give-command"), msg("HelpCommand.help-gchestshopreload-command"), msg("HelpCommand.help-footer")), bob.getMessages());
	}

	@Test
	void devAndVersion() {
		alice.performCommand("brideza dev");
		alice.performCommand("brideza version");
		alice.performCommand("brideza v");
		assertTrue(alice.getMessages().get(0).contains("Plugin-Developer"));
		// The version line must end with the label, a formatting code and 1.0, and "v" must print
		// the same line as "version".
		assertTrue(alice.getMessages().get(1).endsWith("Plugin-Version:\u00a76 1.0"));
		assertEquals(alice.getMessages().get(1), alice.getMessages().get(2));
	}

	@Test
	void toggleFlipsTheStoredFlag() {
		// Without the permission, toggle answers with the usage error, not a permission error.
		alice.performCommand("brideza toggle");
		assertEquals(msg("Messages.command-use-error"), last(alice.getMessages()));
		alice.addPermissions("BrideZa.Toggle");
		alice.performCommand("brideza toggle");
		assertEquals(msg("Messages.command-toggle-false"), last(alice.getMessages()));
		String path = "Toggle." + alice.getUniqueId();
		assertTrue(YamlConfiguration.loadConfiguration(new File("plugins/BrideZa/Toggle.data")).getBoolean(path));
		alice.performCommand("brideza toggle");
		assertEquals(msg("Messages.command-toggle-true"), last(alice.getMessages()));
		// The second toggle writes false under the player's id rather than removing it, since get
		// returns Boolean.FALSE and not null.
		assertEquals(Boolean.FALSE, YamlConfiguration.loadConfiguration(new File("plugins/BrideZa/Toggle.data")).get(path));
	}

	@Test
	void itemInfoDescribesTheItemInHandAndStoresItsTag() throws Exception {
		alice.addPermissions("BrideZa.ItemInfo");
		alice.performCommand("brideza iteminfo");
		// With an empty hand iteminfo only reports an item error; the list is cleared so the next
		// output starts at index 0.
		assertEquals(msg("Messages.command-iteminfo-item-error"), last(alice.getMessages()));
		alice.getMessages().clear();
		alice.getInventory().setItemInMainHand(sword());
		alice.performCommand("brideza ii");
		String tag = storedTag(sword());
		assertEquals(Arrays.asList(msg("ItemInfoCommand.info-header"), "", info("info-material", "%Material%", "DIAMOND_SWORD"), info("info-id", "%ID%", 276),
				info("info-tag", "%Tag%", "#" + tag), info("info-durability", "%Durability%", 5), info("info-displayname", "%DisplayName%", "Edge"),
				info("info-lore", "%Lore%", "[sharp]"), info("info-enchantments", "%Enchantments%", "DAMAGE_ALL:3, SILK_TOUCH"), msg("ItemInfoCommand.info-footer")), alice.getMessages());
		alice.performCommand("brideza iinfo");
		// The first run printed ten lines (0 to 9), so index 14 is the tag line of the second run;
		// an equal line means the same item keeps its tag instead of getting a new one.
		assertEquals(alice.getMessages().get(4), alice.getMessages().get(14));
		// Data.ID holds the next free number: if the sword was stored as tag "3", Data.ID reads 4.
		assertEquals(YamlConfiguration.loadConfiguration(new File("plugins/BrideZa/ItemData.data")).getLong("Data.ID"), Long.parseLong(tag, 16) + 1);
	}

	@Test
	void newItemsGetTheNextHexTag() {
		alice.addPermissions("BrideZa.ItemInfo");
		List<String> tags = new ArrayList<>();
		// Each call holds a diamond with a different name, so each item differs from those stored
		// before and gets a new tag.
		for(int i = 0; i < 11; i++)
			tags.add(storeNamed(alice, Material.DIAMOND, "gem " + i));
		long first = Long.parseLong(tags.get(0), 16);
		for(int i = 0; i < 11; i++)
			assertEquals(Long.toHexString(first + i), tags.get(i));
		// One tag must be exactly "a" (10); this holds only when the counter started at 10 or
		// below.
		assertTrue(tags.contains("a"));
	}

	@Test
	void itemInfoByNameIdOrTag() {
		alice.addPermissions("BrideZa.ItemInfo");
		alice.performCommand("brideza iteminfo diamond");
		// With only the ItemInfo permission, any argument gives the usage error; the ItemInfoTag
		// permission is needed for lookups.
		assertEquals(msg("Messages.command-use-error"), last(alice.getMessages()));
		alice.addPermissions("BrideZa.ItemInfoTag");
		alice.getMessages().clear();
		alice.performCommand("brideza iteminfo 1:1");
		// A lookup by "id:data" prints the amount and max stack size lines instead of durability,
		// name, lore and enchantments.
		assertEquals(Arrays.asList(msg("ItemInfoCommand.info-header"), "", info("info-material", "%Material%", "GRANITE"), info("info-id", "%ID%", "1:1"),
				info("info-amount", "%Amount%", 1), info("info-maxstacksize", "%MaxStackSize%", 64), msg("ItemInfoCommand.info-footer")), alice.getMessages());
		alice.getInventory().setItemInMainHand(sword());
		// Running iteminfo on the held sword stores it, so its tag can be looked up next.
		alice.performCommand("brideza iteminfo");
		alice.getMessages().clear();
		alice.performCommand("brideza iteminfo #" + storedTag(sword()));
		// A lookup by "#" and the tag prints the stored item's details: index 2 is the material
		// line and index 6 the display name line.
		assertEquals(info("info-material", "%Material%", "DIAMOND_SWORD"), alice.getMessages().get(2));
		assertEquals(info("info-displayname", "%DisplayName%", "Edge"), alice.getMessages().get(6));
		alice.performCommand("brideza iteminfo nothing");
		// A name that matches no item gives the id error.
		assertEquals(msg("Messages.command-iteminfo-id-error"), last(alice.getMessages()));
	}

	@Test
	void gitemInfoForwardsWhenShortcutsAreOn() throws Exception {
		alice.addPermissions("BrideZa.ItemInfoTag");
		alice.performCommand("giteminfo ender_pearl");
		// Index 5 is the max stack size line (header, blank, material, id, amount, max stack
		// size), so giteminfo answered like iteminfo with the item name argument.
		assertEquals(info("info-maxstacksize", "%MaxStackSize%", 16), alice.getMessages().get(5));
		// The option name is used exactly as the plugin reads it; a reload is needed before the
		// change takes effect.
		setConfig("Options.use-command-shortcards", false);
		plugins.dispatchCommand(server.getConsoleSender(), "gchestshopreload");
		alice.getMessages().clear();
		alice.performCommand("giteminfo ender_pearl");
		assertEquals(Arrays.asList(msg("Messages.command-use-error")), alice.getMessages());
	}

	@Test
	void giveAddsItemsThatFit() {
		alice.addPermissions("BrideZa.Give");
		alice.performCommand("brideza give bob ender_pearl 20");
		// The player name is typed in lower case and still matches, and both giver and receiver
		// get a message.
		assertEquals(msg("Messages.command-give").replace("%Player%", "Bob").replace("%Amount%", "20").replace("%Item%", "ender_pearl"), last(alice.getMessages()));
		assertEquals(msg("Messages.command-give-target").replace("%Amount%", "20").replace("%Item%", "ender_pearl"), last(bob.getMessages()));
		// Ender pearls stack to 16, so 20 are split into 16 and 4 across two slots.
		assertEquals(16, bob.getInventory().getItem(0).getAmount());
		assertEquals(4, bob.getInventory().getItem(1).getAmount());
		// With no amount, one item is given, here chosen by numeric id, into the next free slot.
		alice.performCommand("brideza give Bob 264");
		assertEquals(Material.DIAMOND, bob.getInventory().getItem(2).getType());
		assertEquals(1, bob.getInventory().getItem(2).getAmount());
	}

	@Test
	void giveErrors() {
		// Checks are tried in this order: permission (usage error), missing arguments, unknown
		// player, unknown item, amount that is not a number, and no room.
		alice.performCommand("brideza give Bob diamond 1");
		assertEquals(msg("Messages.command-use-error"), last(alice.getMessages()));
		alice.addPermissions("BrideZa.Give");
		alice.performCommand("brideza give Bob");
		assertEquals(msg("Messages.command-give-use-error"), last(alice.getMessages()));
		alice.performCommand("brideza give Carol diamond 1");
		assertEquals(msg("Messages.command-give-player-error").replace("%Player%", "Carol"), last(alice.getMessages()));
		alice.performCommand("brideza give Bob gold 1");
		assertEquals(msg("Messages.command-give-id-error"), last(alice.getMessages()));
		alice.performCommand("brideza give Bob diamond lots");
		assertEquals(msg("Messages.command-give-amount-error"), last(alice.getMessages()));
		// Fills the 36 main slots, so only the off hand is free: 65 diamonds do not fit in its one
		// stack, but 64 do.
		for(int slot = 0; slot < 36; slot++)
			bob.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
		alice.performCommand("brideza give Bob diamond 65");
		assertEquals(msg("Messages.command-give-inventory-error"), last(alice.getMessages()));
		alice.performCommand("brideza give Bob diamond 64");
		assertEquals(64, bob.getInventory().getItemInOffHand().getAmount());
		server.quit(bob);
		// A player who has left the server is treated like an unknown name.
		alice.performCommand("brideza give Bob diamond 1");
		assertEquals(msg("Messages.command-give-player-error").replace("%Player%", "Bob"), last(alice.getMessages()));
	}

	@Test
	void consoleGivesWithAnAmountOnly() {
		// The list is fetched once and read after each dispatch, so these checks rely on it being
		// the console sender's own list that keeps growing.
		List<String> console = server.getConsoleSender().getMessages();
		// The console must give an amount; without one it gets the give usage error.
		plugins.dispatchCommand(server.getConsoleSender(), "brideza give Bob diamond");
		assertEquals(msg("Messages.command-give-use-error"), last(console));
		plugins.dispatchCommand(server.getConsoleSender(), "brideza give Bob diamond 2");
		assertEquals(msg("Messages.command-give").replace("%Player%", "Bob").replace("%Amount%", "2").replace("%Item%", "diamond"), last(console));
		assertEquals(2, bob.getInventory().getItem(0).getAmount());
		// Help and giteminfo need a player, so the console gets the console error for both.
		plugins.dispatchCommand(server.getConsoleSender(), "brideza help");
		assertEquals(msg("Messages.command-consol-error"), last(console));
		plugins.dispatchCommand(server.getConsoleSender(), "giteminfo");
		assertEquals(msg("Messages.command-consol-error"), last(console));
	}

	@Test
	void reloadReadsTheLanguageAgain() throws Exception {
		alice.performCommand("gchestshopreload");
		// Unlike /brideza subcommands, the reload command answers a missing permission with the
		// permission error.
		assertEquals(msg("Messages.command-permission-error"), last(alice.getMessages()));
		alice.addPermissions("BrideZa.BrideZaReload");
		setConfig("Lang.lang", "de_de");
		alice.performCommand("gchestshopreload");
		assertEquals(msg("Messages.command-config-reload"), last(alice.getMessages()));
		alice.performCommand("brideza");
		// After the reload, messages come from the language file named in Lang.lang.
		assertEquals(msg("de_de", "Messages.command-use-error"), last(alice.getMessages()));
		setConfig("Lang.lang", "pl_pl");
		plugins.dispatchCommand(server.getConsoleSender(), "gchestshopreload");
		alice.performCommand("brideza");
		assertEquals(msg("pl_pl", "Messages.command-use-error"), last(alice.getMessages()));
	}
}
