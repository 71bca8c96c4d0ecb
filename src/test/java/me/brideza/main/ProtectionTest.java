/*
 * Checks how the plugin guards a player shop: who may open its chest, and who may break the sign,
 * the block the sign hangs on, or either half of the double chest, with the message each gets.
 * buildShop makes the same shop before every test, and assertBreak breaks one block, compares the
 * last message and the block's type, then puts back any broken block other than the sign so later
 * steps find the shop again. Permissions and config options are added step by step within a test
 * to show which one unlocks each action.
 */
package me.brideza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProtectionTest extends ServerTestBase {
	Player alice, bob;
	Block sign, holder, chest, otherHalf;

	/** Alice's shop: a double chest, and a sign beside it that hangs on a dirt block. */
	@BeforeEach
	void buildShop() throws Exception {
		start();
		alice = server.join("Alice", "BrideZa.SetShop");
		bob = server.join("Bob");
		holder = block(-1, 64, 1, Material.DIRT);
		chest = block(0, 64, 0, Material.CHEST);
		otherHalf = block(1, 64, 0, Material.CHEST);
		sign = server.getWorld().getBlockAt(0, 64, 1);
		// A wall sign facing east hangs on the block to its west, the dirt at x = -1; the chest
		// half at z = 0 is next to it.
		sign.setType(Material.OAK_WALL_SIGN, BlockFace.EAST);
		alice.writeSign(sign, "[Shop]", "1", "5", "diamond");
		assertEquals(msg("Messages.sign-create"), last(alice.getMessages()));
	}

	Block block(int x, int y, int z, Material type) {
		Block block = server.getWorld().getBlockAt(x, y, z);
		block.setType(type);
		return block;
	}

	/** Breaks the block, checks the answer (null for none) and whether it is gone, and puts back a broken block but a sign. */
	void assertBreak(Player player, Block block, String key, boolean gone) {
		// The type is saved first because a broken block turns into air.
		Material type = block.getType();
		player.getMessages().clear();
		player.breakBlock(block);
		assertEquals(key == null ? null : msg("Messages." + key), last(player.getMessages()), key);
		assertSame(gone ? Material.AIR : type, block.getType(), key);
		// A broken sign is left as air, since the shop is gone once its sign is removed.
		if(gone && block != sign)
			block.setType(type);
	}

	@Test
	void onlyTheOwnerOpensTheShopChest() {
		for(Block half : new Block[] {chest, otherHalf}) {
			// Each half of the double chest is guarded: the other player is refused and no
			// inventory opens, while the owner gets the 54-slot double chest.
			bob.click(half, Action.RIGHT_CLICK_BLOCK);
			assertEquals(msg("Messages.chest-open-error"), last(bob.getMessages()));
			assertNull(bob.getOpenInventory());
			alice.click(half, Action.RIGHT_CLICK_BLOCK);
			assertEquals(54, alice.getOpenInventory().getSize());
		}
		bob.addPermissions("BrideZa.OpenShopOther");
		bob.click(otherHalf, Action.RIGHT_CLICK_BLOCK);
		assertEquals(54, bob.getOpenInventory().getSize());
	}

	@Test
	void theOwnerNeedsRemoveShop() {
		// Without RemoveShop even the owner cannot break the sign or its holder; each stays in
		// place.
		for(Block block : new Block[] {sign, holder})
			assertBreak(alice, block, "sign-remove-permission-error", false);
		for(Block block : new Block[] {chest, otherHalf})
			assertBreak(alice, block, "chest-remove-permission-error", false);
		alice.addPermissions("BrideZa.RemoveShop");
		// Breaking the holder counts as removing the sign; the holder is then put back, so the
		// chest halves are still protected in the next loop.
		assertBreak(alice, holder, "sign-remove", true);
		for(Block block : new Block[] {otherHalf, chest})
			assertBreak(alice, block, "chest-remove", true);
		assertBreak(alice, sign, "sign-remove", true);
	}

	@Test
	void othersNeedRemoveShopOther() throws Exception {
		bob.addPermissions("BrideZa.RemoveShop");
		for(Block block : new Block[] {sign, holder})
			assertBreak(bob, block, "sign-remove-error", false);
		for(Block block : new Block[] {chest, otherHalf})
			assertBreak(bob, block, "chest-remove-error", false);
		bob.addPermissions("BrideZa.RemoveShopOther");
		// With both break messages turned off and the config reloaded, permitted breaks send no
		// message at all.
		setConfig("Options.sign-break-message", false, "Options.chest-break-message", false);
		plugins.dispatchCommand(server.getConsoleSender(), "gchestshopreload");
		for(Block block : new Block[] {holder, chest, otherHalf, sign})
			assertBreak(bob, block, null, true);
	}

	@Test
	void adminShopsNeedRemoveAdminShop() {
		alice.addPermissions("BrideZa.SetAdminShop");
		Block stone = block(5, 63, 5, Material.STONE);
		Block adminSign = block(5, 64, 5, Material.OAK_SIGN);
		// An admin shop sign stands on stone and needs no chest; breaking the stone below it is
		// guarded like breaking the sign.
		alice.writeSign(adminSign, "[AdminShop]", "1", "5", "diamond");
		for(Block block : new Block[] {adminSign, stone})
			assertBreak(alice, block, "adminsign-remove-permission-error", false);
		alice.addPermissions("BrideZa.RemoveAdminShop");
		for(Block block : new Block[] {stone, adminSign})
			assertBreak(alice, block, "adminsign-remove", true);
	}

	@Test
	void otherBlocksBreakAsUsual() {
		Block dirt = block(3, 64, 3, Material.DIRT);
		assertBreak(bob, dirt, null, true);
		// Neither block belongs to the shop, so it breaks with no message.
		assertBreak(bob, block(2, 64, 1, Material.STONE), null, true);
		Block lone = block(7, 64, 7, Material.CHEST);
		bob.click(lone, Action.RIGHT_CLICK_BLOCK);
		// A single chest with no sign opens for anyone with its 27 slots.
		assertEquals(27, bob.getOpenInventory().getSize());
		assertBreak(bob, lone, null, true);
	}
}
