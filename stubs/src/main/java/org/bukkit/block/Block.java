package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.WallSign;

/**
 * Stand-in for Bukkit's Block: a place in the world with a material and a state that lasts as
 * long as the material: a sign keeps its lines, a chest its inventory.
 */
public class Block {
	private final World world;
	private final int x, y, z;
	private Material type;
	private BlockState state;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		setType(Material.AIR);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		setType(type, BlockFace.SOUTH);
	}

	/**
	 * A wall sign faces away from the block it hangs on.
	 */
	public void setType(Material type, BlockFace facing) {
		this.type = type;
		if(type.isSign())
			state = new Sign(this, type.name().endsWith("_WALL_SIGN") ? new WallSign(facing) : new BlockData());
		else if(type.isChest())
			state = new Chest(this);
		else
			state = new BlockState(this, new BlockData());
	}

	public BlockState getState() {
		return state;
	}

	public boolean breakNaturally() {
		// Nothing drops here, and air also gives true. Bukkit drops the items and gives false for
		// air.
		setType(Material.AIR);
		return true;
	}
}
