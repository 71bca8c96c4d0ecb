package org.bukkit;

import java.util.Objects;

/**
 * Stand-in for Bukkit's Location: a world and whole block coordinates, compared by value.
 */
public class Location {
	private final World world;
	private final int x, y, z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof Location))
			return false;
		Location l = (Location) o;
		return l.world == world && l.x == x && l.y == y && l.z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y, z);
	}
}
