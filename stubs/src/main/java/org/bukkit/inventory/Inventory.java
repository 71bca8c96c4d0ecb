package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for Bukkit's Inventory. Reading gives the live stacks in the slots, and a stack whose
 * amount fell to 0 or less leaves its slot empty (null); setItem and addItem store copies.
 */
public class Inventory implements Iterable<ItemStack> {
	private final InventoryHolder holder;
	private final ItemStack[] slots;

	public Inventory(InventoryHolder holder, int size) {
		this.holder = holder;
		this.slots = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int index) {
		if(slots[index] != null && slots[index].getAmount() <= 0)
			slots[index] = null;
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getAmount() <= 0 ? null : item.clone();
	}

	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[getSize()];
		for(int i = 0; i < contents.length; i++)
			contents[i] = getItem(i);
		return contents;
	}

	/**
	 * Tops up similar stacks first, then fills empty slots, each up to the stack size. Returns
	 * what did not fit, by the index of the argument.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int n = 0; n < items.length; n++) {
			ItemStack item = items[n];
			int amount = item.getAmount();
			int max = item.getMaxStackSize();
			for(int i = 0; i < getSize() && amount > 0; i++) {
				ItemStack slot = getItem(i);
				if(slot != null && slot.isSimilar(item) && slot.getAmount() < max) {
					int moved = Math.min(amount, max - slot.getAmount());
					slot.setAmount(slot.getAmount() + moved);
					amount -= moved;
				}
			}
			for(int i = 0; i < getSize() && amount > 0; i++) {
				if(getItem(i) == null) {
					ItemStack stack = item.clone();
					stack.setAmount(Math.min(amount, max));
					setItem(i, stack);
					amount -= stack.getAmount();
				}
			}
			if(amount > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(amount);
				left.put(n, rest);
			}
		}
		return left;
	}

	@Override
	public Iterator<ItemStack> iterator() {
		return Arrays.asList(getContents()).iterator();
	}
}
