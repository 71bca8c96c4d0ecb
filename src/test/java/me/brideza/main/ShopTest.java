/*
 * Checks shop sign creation and trading: how the four sign lines are checked and rewritten, which
 * errors refuse a sign and in what order, and how buying (right click) and selling (left click)
 * move items and money at player and admin shops. placeChest puts a single chest at the origin,
 * and write hangs a wall sign on its south side, so every sign written there belongs to that chest
 * unless a test moves sign elsewhere. Balances are read through main.ec, and stock fills the
 * chest. A refused sign is removed, which assertRefused checks together with the message.
 */
package me.brideza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopTest extends ServerTestBase {
	static final String PAD = "                                                              ";
	Player alice, bob;
	Block chest, sign;

	@BeforeEach
	void placeChest() throws Exception {
		start();
		alice = server.join("Alice", "BrideZa.SetShop", "BrideZa.Buy", "BrideZa.Sell");
		bob = server.join("Bob", "BrideZa.Buy", "BrideZa.Sell");
		chest = server.getWorld().getBlockAt(0, 64, 0);
		chest.setType(Material.CHEST);
		sign = server.getWorld().getBlockAt(0, 64, 1);
	}

	/** A sign hung on the chest, written by the player. */
	void write(Player player, String... lines) {
		// Resets the block type before each write, because a refused sign is removed; facing south
		// hangs it on the chest just north of it.
		sign.setType(Material.OAK_WALL_SIGN, BlockFace.SOUTH);
		player.writeSign(sign, lines);
	}

	String line(int index) {
		// Reads the block state again on each call, so it returns the text as the plugin rewrote
		// it.
		return ((Sign) sign.getState()).getLine(index);
	}

	Inventory stock(int diamonds) {
		Inventory inventory = ((Chest) chest.getState()).getInventory();
		// Only a positive count adds items, so stock(0) just returns the chest's inventory.
		if(diamonds > 0)
			inventory.addItem(new ItemStack(Material.DIAMOND, diamonds));
		return inventory;
	}

	double balance(Player player) {
		return main.ec.getBalance(player);
	}

	void assertRefused(Player player, String key, String... lines) {
		write(player, lines);
		assertEquals(msg("Messages." + key), last(player.getMessages()), key);
		// The key doubles as the assertion message, so a failure names the case.
		assertSame(Material.AIR, sign.getType(), key);
	}

	@Test
	void makesAPlayerShop() {
		stock(10);
		// Brackets with spaces and lower case are accepted, and an empty item line is filled from
		// the chest's contents, here DIAMOND.
		write(alice, "[ shop ]", "2", "B5:S4", "");
		assertEquals(msg("Messages.sign-create"), last(alice.getMessages()));
		assertEquals("\u00a71Alice" + PAD + "|" + alice.getUniqueId(), line(0));
		assertEquals("2", line(1));
		assertEquals("B5.0:S4.0", line(2));
		assertEquals("DIAMOND", line(3));
	}

	@Test
	void normalisesThePrice() {
		// A bare number is a buy price; "S" marks a sell price; a space after the letter is
		// allowed; "5:4" means buy 5 and sell 4; and a given order such as S1:B2 is kept.
		String[][] prices = {{"5", "B5.0"}, {"S3", "S3.0"}, {"B 2", "B2.0"}, {"5:4", "B5.0:S4.0"}, {"S1:B2", "S1.0:B2.0"}};
		for(String[] price : prices) {
			write(alice, "[Shop]", "1", price[0], "diamond");
			assertEquals(price[1], line(2), price[0]);
		}
		// A negative price, three parts, text, or one bad part refuse the whole sign.
		for(String price : new String[] {"-5", "B1:S2:3", "cheap", "B5:cheap"})
			assertRefused(alice, "sign-price-error", "[Shop]", "1", price, "diamond");
	}

	@Test
	void refusesBadShopSigns() throws Exception {
		// With an empty chest and an empty item line there is nothing to fill in, so the item
		// error is given.
		assertRefused(alice, "sign-item-error", "[Shop]", "1", "5", "");
		assertRefused(alice, "sign-amount-error", "[Shop]", "0", "5", "diamond");
		assertRefused(alice, "sign-amount-error", "[Shop]", "one", "5", "diamond");
		assertRefused(alice, "sign-item-id-error", "[Shop]", "1", "5", "gold");
		assertRefused(bob, "sign-permission-error", "[Shop]", "1", "5", "diamond");
		write(alice, "[Shop]", "1", "5", "diamond");
		bob.addPermissions("BrideZa.SetShop");
		// A wall sign facing east at x = 1 hangs on the chest at x = 0, which already has the
		// first player's shop.
		sign = server.getWorld().getBlockAt(1, 64, 0);
		sign.setType(Material.OAK_WALL_SIGN, BlockFace.EAST);
		bob.writeSign(sign, "[Shop]", "1", "5", "diamond");
		assertEquals(msg("Messages.sign-chest-other-error"), last(bob.getMessages()));
		assertSame(Material.AIR, sign.getType());
		sign = server.getWorld().getBlockAt(5, 64, 5);
		// Nothing is attached at (5, 64, 5), so the sign has no chest.
		assertRefused(alice, "sign-chestshop-error", "[Shop]", "1", "5", "diamond");
	}

	@Test
	void oneShopOnAChestWhenSoConfigured() throws Exception {
		setConfig("Options.only-one-shop-on-chest", true);
		plugins.dispatchCommand(server.getConsoleSender(), "gchestshopreload");
		write(alice, "[Shop]", "1", "5", "diamond");
		sign = server.getWorld().getBlockAt(0, 65, 0);
		// A standing sign on top of the chest is a second shop on the same chest.
		sign.setType(Material.OAK_SIGN);
		assertRefused(alice, "sign-chest-amount-error", "[Shop]", "1", "5", "diamond");
		alice.addPermissions("BrideZa.IgnorePlaceOneShop");
		// The refused sign was removed, so it is placed again before the permitted attempt.
		sign.setType(Material.OAK_SIGN);
		alice.writeSign(sign, "[Shop]", "1", "5", "diamond");
		assertEquals(msg("Messages.sign-create"), last(alice.getMessages()));
	}

	@Test
	void itemsWithMetadataAreNamedByTag() throws Exception {
		ItemStack sword = CommandTest.sword();
		stock(0).addItem(sword);
		// The chest holds a sword with metadata, so the item line becomes material, durability and
		// the tag saved when the sign was made, as in "DIAMOND_SWORD:5#" followed by the tag.
		write(alice, "[Shop]", "1", "5", "");
		String tag = CommandTest.storedTag(sword);
		assertEquals("DIAMOND_SWORD:5#" + tag, line(3));
		write(alice, "[Shop]", "1", "5", "#" + tag);
		assertEquals("DIAMOND_SWORD:5#" + tag, line(3));
		setConfig("Options.show-shop-header-in-middle", true);
		plugins.dispatchCommand(server.getConsoleSender(), "gchestshopreload");
		write(alice, "[Shop]", "1", "5", "diamond");
		assertTrue(line(0).startsWith("         \u00a71Alice" + PAD), line(0));
	}

	@Test
	void tagsTypedInUpperCaseMatchTheStoredTag() {
		alice.addPermissions("BrideZa.ItemInfo", "BrideZa.SetAdminShop");
		String tag = "";
		// Stores new items until one tag contains a hex letter, so that upper-casing the tag
		// changes it.
		for(int i = 0; !tag.matches(".*[a-f].*"); i++)
			tag = CommandTest.storeNamed(alice, Material.DIRT, "dirt " + i);
		String typed = "#" + tag.toUpperCase();
		plugins.dispatchCommand(server.getConsoleSender(), "brideza give Bob " + typed + " 2");
		// The console give resolves the upper-case tag, and the message shows it exactly as typed
		// after the material.
		assertEquals(msg("Messages.command-give").replace("%Player%", "Bob").replace("%Amount%", "2").replace("%Item%", "DIRT" + typed), last(server.getConsoleSender().getMessages()));
		write(alice, "[Shop]", "1", "5", typed);
		assertEquals(msg("Messages.sign-create"), last(alice.getMessages()));
		assertEquals("DIRT" + typed, line(3));
		// An admin shop accepts the typed tag the same way and keeps its case on the sign.
		write(alice, "[AdminShop]", "1", "5", typed);
		assertEquals("DIRT" + typed, line(3));
	}

	@Test
	void makesAnAdminShop() {
		alice.addPermissions("BrideZa.SetAdminShop");
		sign = server.getWorld().getBlockAt(9, 64, 9);
		assertRefused(bob, "adminsign-permission-error", "[AdminShop]", "1", "5", "diamond");
		// With no chest to fill from, an empty item line on an admin shop is refused with the id
		// error.
		assertRefused(alice, "sign-item-id-error", "[AdminShop]", "1", "5", "");
		write(alice, "[adminshop]", "3", "B10:S2", "Diamond");
		assertEquals(msg("Messages.adminsign-create"), last(alice.getMessages()));
		assertEquals("\u00a74[AdminShop]" + PAD + "#", line(0));
		assertEquals("B10.0:S2.0", line(2));
		assertEquals("Diamond", line(3));
	}

	@Test
	void buysFromAPlayerShop() {
		Inventory chestInventory = stock(10);
		write(alice, "[Shop]", "2", "B5:S4", "");
		main.ec.depositPlayer(bob, 12);
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		// %PriceFormat% is the price as the economy formats it, and the buyer is told the owner's
		// name.
		assertEquals(msg("Messages.sign-buy").replace("%Amount%", "2").replace("%Item%", "DIAMOND").replace("%Owner%", "Alice").replace("%Price%", "5.0").replace("%PriceFormat%", "5.00$"), last(bob.getMessages()));
		assertEquals(msg("Messages.sign-buy-owner").replace("%Amount%", "2").replace("%Item%", "DIAMOND").replace("%Player%", "Bob").replace("%Price%", "5.0").replace("%PriceFormat%", "5.00$"), last(alice.getMessages()));
		// One lot is 2 diamonds for 5: the buyer's balance goes from 12 to 7, the owner's from 0
		// to 5, and the chest from 10 to 8.
		assertEquals(7.0, balance(bob));
		assertEquals(5.0, balance(alice));
		assertEquals(2, bob.getInventory().getItem(0).getAmount());
		assertEquals(8, chestInventory.getItem(0).getAmount());
		// Sneaking buys as many lots as money and stock allow: the chest has 8 + 56 = 64 diamonds
		// and the buyer 7 + 153 = 160, so 32 lots at 5 use it all, leaving balance 0, an empty
		// chest and 2 + 64 = 66 diamonds.
		bob.setSneaking(true);
		chestInventory.addItem(new ItemStack(Material.DIAMOND, 56));
		main.ec.depositPlayer(bob, 153);
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(0.0, balance(bob));
		assertEquals(66, bob.getInventory().getItem(0).getAmount() + bob.getInventory().getItem(1).getAmount());
		assertNull(chestInventory.getItem(0));
	}

	@Test
	void buyErrorsInOrder() throws Exception {
		Inventory chestInventory = stock(1);
		write(alice, "[Shop]", "2", "S4", "");
		// A sign with only a sell price cannot be bought from.
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-buy-error"), last(bob.getMessages()));
		write(alice, "[Shop]", "2", "5", "");
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-buy-money-error"), last(bob.getMessages()));
		main.ec.depositPlayer(bob, 5);
		// Fills all 41 slots (main, armour and off hand); a full inventory is reported before the
		// shortage of stock.
		for(int slot = 0; slot < 41; slot++)
			bob.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-buy-full-error"), last(bob.getMessages()));
		bob.getInventory().setItem(0, null);
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-buy-amount-error"), last(bob.getMessages()));
		// With one free slot, the chest's single diamond is short of a lot of 2: the buyer gets
		// the amount error, the owner is told, and no money moves.
		assertEquals(msg("Messages.owner-chest-item-error").replace("%Amount%", "2").replace("%Item%", "DIAMOND").replace("%Player%", "Bob"), last(alice.getMessages()));
		assertEquals(5.0, balance(bob));
		assertEquals(1, chestInventory.getItem(0).getAmount());
		alice.performCommand("brideza toggle");
		alice.addPermissions("BrideZa.Toggle");
		alice.performCommand("brideza toggle");
		chestInventory.addItem(new ItemStack(Material.DIAMOND, 1));
		// With owner messages turned off, the sale goes through (balance 5 to 0) but the owner's
		// last message is still the toggle reply.
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.command-toggle-false"), last(alice.getMessages()));
		assertEquals(0.0, balance(bob));
		// the flag is kept for the JVM: turned back on for the other tests
		alice.performCommand("brideza toggle");
	}

	@Test
	void sellsToAPlayerShop() throws Exception {
		Inventory chestInventory = stock(1);
		write(alice, "[Shop]", "2", "B5:S4", "diamond");
		main.ec.depositPlayer(alice, 4);
		// The seller holds 3 diamonds in slot 3; one lot of 2 is taken, leaving 1, and the chest
		// goes from 1 to 3.
		bob.getInventory().setItem(3, new ItemStack(Material.DIAMOND, 3));
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		// The item name is shown as typed on the sign, "diamond".
		assertEquals(msg("Messages.sign-sell").replace("%Amount%", "2").replace("%Item%", "diamond").replace("%Owner%", "Alice").replace("%Price%", "4.0").replace("%PriceFormat%", "4.00$"), last(bob.getMessages()));
		assertEquals(msg("Messages.sign-sell-owner").replace("%Amount%", "2").replace("%Item%", "diamond").replace("%Player%", "Bob").replace("%Price%", "4.0").replace("%PriceFormat%", "4.00$"), last(alice.getMessages()));
		assertEquals(4.0, balance(bob));
		// The owner's 4 pays the seller, so the owner ends at 0.
		assertEquals(0.0, balance(alice));
		assertEquals(1, bob.getInventory().getItem(3).getAmount());
		assertEquals(3, chestInventory.getItem(0).getAmount());
		// With reversed keys, a right click sells: another lot pays 4 more, 4 to 8.
		setConfig("Options.reverse-keys", true);
		plugins.dispatchCommand(server.getConsoleSender(), "gchestshopreload");
		main.ec.depositPlayer(alice, 4);
		bob.getInventory().setItem(3, new ItemStack(Material.DIAMOND, 2));
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(8.0, balance(bob));
	}

	@Test
	void sellErrorsInOrder() {
		Inventory chestInventory = stock(0);
		// A sign with only a buy price cannot be sold to.
		write(alice, "[Shop]", "2", "B5", "diamond");
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-sell-error"), last(bob.getMessages()));
		write(alice, "[Shop]", "2", "S4", "diamond");
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		// The owner's missing money is checked first and reported to both players.
		assertEquals(msg("Messages.sign-sell-money-error"), last(bob.getMessages()));
		assertEquals(msg("Messages.owner-money-error").replace("%Amount%", "2").replace("%Item%", "diamond").replace("%Player%", "Bob"), last(alice.getMessages()));
		main.ec.depositPlayer(alice, 4);
		// With the owner paid, a chest full in all 27 slots comes next, again reported to both.
		for(int slot = 0; slot < 27; slot++)
			chestInventory.setItem(slot, new ItemStack(Material.DIRT, 64));
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-sell-full-error"), last(bob.getMessages()));
		assertEquals(msg("Messages.owner-chest-full-error").replace("%Amount%", "2").replace("%Item%", "diamond").replace("%Player%", "Bob"), last(alice.getMessages()));
		chestInventory.setItem(0, null);
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		// With room in the chest, the seller's lack of diamonds is last; the owner's 4 is
		// untouched.
		assertEquals(msg("Messages.sign-sell-amount-error"), last(bob.getMessages()));
		assertEquals(4.0, balance(alice));
	}

	@Test
	void tradesAtAnAdminShop() {
		alice.addPermissions("BrideZa.SetAdminShop");
		sign = server.getWorld().getBlockAt(9, 64, 9);
		write(alice, "[AdminShop]", "3", "B10:S2", "diamond");
		// An admin shop needs no chest and has no owner balance; the buyer still needs the price.
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-buy-money-error"), last(bob.getMessages()));
		main.ec.depositPlayer(bob, 10);
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		// The admin header stands in the owner's place in the message.
		assertEquals(msg("Messages.sign-buy").replace("%Amount%", "3").replace("%Item%", "diamond").replace("%Owner%", "[AdminShop]").replace("%Price%", "10.0").replace("%PriceFormat%", "10.00$"), last(bob.getMessages()));
		assertEquals(3, bob.getInventory().getItem(0).getAmount());
		// The first left click sells the 3 bought diamonds for 2; the second finds none left,
		// hence balance 2 and an empty slot.
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		bob.click(sign, Action.LEFT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-sell-amount-error"), last(bob.getMessages()));
		assertEquals(2.0, balance(bob));
		assertNull(bob.getInventory().getItem(0));
		for(int slot = 0; slot < 41; slot++)
			bob.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
		main.ec.depositPlayer(bob, 10);
		// Even with money, a full inventory is refused at an admin shop.
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-buy-full-error"), last(bob.getMessages()));
	}

	@Test
	void ownerOpensTheChestFromTheSign() {
		Inventory chestInventory = stock(1);
		write(alice, "[Shop]", "1", "5", "");
		// The owner's right click on the sign opens the chest, showing its contents.
		alice.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(chestInventory.getItem(0), alice.getOpenInventory().getItem(0));
		chest.setType(Material.AIR);
		// Once the chest is gone, clicking the sign reports that it has no chest.
		bob.click(sign, Action.RIGHT_CLICK_BLOCK);
		assertEquals(msg("Messages.sign-chestshop-error"), last(bob.getMessages()));
	}
}
