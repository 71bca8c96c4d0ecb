package org.bukkit;

/**
 * Stand-in for Bukkit's Material: a handful of 1.14 materials, each with its stack size and the
 * legacy id and data that ID-Library maps it to.
 */
public enum Material {
	AIR(0, 0, 64),
	STONE(1, 0, 64),
	GRANITE(1, 1, 64),
	DIRT(3, 0, 64),
	CHEST(54, 0, 64),
	TRAPPED_CHEST(146, 0, 64),
	OAK_SIGN(63, 0, 16),
	OAK_WALL_SIGN(68, 0, 16),
	SPRUCE_SIGN(63, 0, 16),
	SPRUCE_WALL_SIGN(68, 0, 16),
	BIRCH_SIGN(63, 0, 16),
	BIRCH_WALL_SIGN(68, 0, 16),
	JUNGLE_SIGN(63, 0, 16),
	JUNGLE_WALL_SIGN(68, 0, 16),
	ACACIA_SIGN(63, 0, 16),
	ACACIA_WALL_SIGN(68, 0, 16),
	DARK_OAK_SIGN(63, 0, 16),
	DARK_OAK_WALL_SIGN(68, 0, 16),
	DIAMOND(264, 0, 64),
	ENDER_PEARL(368, 0, 16),
	DIAMOND_SWORD(276, 0, 1);

	private final int legacyId;
	private final int legacyData;
	private final int maxStackSize;

	Material(int legacyId, int legacyData, int maxStackSize) {
		this.legacyId = legacyId;
		this.legacyData = legacyData;
		this.maxStackSize = maxStackSize;
	}

	public int getLegacyId() {
		return legacyId;
	}

	public int getLegacyData() {
		return legacyData;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public boolean isSign() {
		return name().endsWith("_SIGN");
	}

	public boolean isChest() {
		return this == CHEST || this == TRAPPED_CHEST;
	}
}
