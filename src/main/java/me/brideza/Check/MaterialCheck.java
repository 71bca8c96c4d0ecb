/*
 * Tells whether a material or block is a shop container or a sign. Container types come from the
 * names held in main.getShops(), compared against the material's enum name. Sign types come from a
 * fixed list of constant names resolved against the running server's Material enum. The Block
 * overloads read only the block's type and delegate to the Material versions.
 */
package me.brideza.Check;

import java.util.ArrayList;
import java.util.List;

import me.brideza.main.main;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class MaterialCheck {

	/**
	 * Matches by the enum name from toString, so an entry counts only if it spells the constant
	 * exactly.
	 */
	public static boolean isMaterialChest(Material type) {

		return main.getShops().contains(type.toString());

	}

	public static boolean isMaterialChest(Block chestBlock) {

		return isMaterialChest(chestBlock.getType());

	}

	public static boolean isMaterialSign(Material type) {

		// The list is rebuilt on every call. Each name the server's Material enum lacks throws
		// IllegalArgumentException and is skipped, so on a server that has only SIGN and WALL_SIGN
		// the list holds those two.
		List<Material> Signs = new ArrayList<>();

		try {

			Signs.add(Material.valueOf("SIGN"));

		} catch (IllegalArgumentException e) {

		}
		
		try {

			Signs.add(Material.valueOf("WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("OAK_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("ACACIA_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("DARK_OAK_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("SPRUCE_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("BIRCH_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("JUNGLE_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("OAK_WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("ACACIA_WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("DARK_OAK_WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("SPRUCE_WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("BIRCH_WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		try {

			Signs.add(Material.valueOf("JUNGLE_WALL_SIGN"));

		} catch (IllegalArgumentException e) {

		}

		return Signs.contains(type);

	}

	public static boolean isMaterialSign(Block signBlock) {

		return isMaterialSign(signBlock.getType());

	}

}
