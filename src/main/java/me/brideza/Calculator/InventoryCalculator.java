/*
 * Counts, removes and adds items matching a given stack in block inventories and player
 * inventories, comparing clones with isSimilar so stack size is ignored. Free space is summed per
 * slot from the item's max stack size. The copy methods remove from the source first and then add
 * to the target, and the add methods change the amount of the passed stack. For players, storage
 * slots are walked by index, armor slots are taken back out of totals, and any amount that cannot
 * be placed or removed there is applied to the off-hand stack.
 */
package me.brideza.Calculator;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("deprecation")
public class InventoryCalculator {
	
	/**
	 * Returns null when the block's state is not an inventory holder, since the failed cast is
	 * caught.
	 */
	public static Inventory getBlockInventory(Block block) {
		try {
			return ((InventoryHolder) block.getState()).getInventory();
		}catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Unlike getBlockInventory, the cast is not guarded, so the block must hold an inventory;
	 * returns the first non-empty slot, or null when all are empty.
	 */
	public static ItemStack getFirstInventoryItem(Block block) {
		Inventory inv = ((InventoryHolder) block.getState()).getInventory();
		for(ItemStack item: inv)
			if(item != null)
				return item;
		return null;
	}
	
	public static int getInventorySpace(Inventory inventory, ItemStack item) {
		int space = 0;
		// Example with max stack 64: a similar stack of 40 adds 24, an empty slot adds 64, and a
		// full or different stack adds nothing.
		for(ItemStack items: inventory)
			if(items != null && item.clone().isSimilar(items.clone()) && items.getAmount() < item.getMaxStackSize())
				space += item.getMaxStackSize() - items.getAmount();
			else if(items == null)
				space += item.getMaxStackSize();
		return space;
	}
	
	@SuppressWarnings("null")
	public static int getPlayerInventorySpace(Player player, ItemStack item) {
		int space = 0;
		ItemStack[] inventoryContent = player.getInventory().getContents();
		for(ItemStack items: inventoryContent)
			if(items != null && item.clone().isSimilar(items.clone()) && items.getAmount() < item.getMaxStackSize())
				space += item.getMaxStackSize() - items.getAmount();
			else if(items == null)
				space += item.getMaxStackSize();
		// The contents include the armor slots, so their share is taken off again
		for(ItemStack items: player.getInventory().getArmorContents())
			if(items != null && item.clone().isSimilar(items.clone()) && items.getAmount() < item.getMaxStackSize())
				space -= item.getMaxStackSize() - items.getAmount();
			else if(items == null)
				space -= item.getMaxStackSize();
		return space;
	}
	
	public static void copyFromInventoryToPlayer(Inventory inventory, Player player, ItemStack item, long amount) {
		removeInventoryItem(inventory, item, amount);
		addPlayerInventoryItem(player, item, amount);
	}
	
	public static void copyFromPlayerToInventory(Player player, Inventory inventory, ItemStack item, long amount) {
		removePlayerInventoryItem(player, item, amount);
		addInventoryItem(inventory, item, amount);
	}
	
	public static void removeInventoryItem(Inventory inventory, ItemStack item, long amount) {
		for(ItemStack items: inventory) {
			if(items != null && item.clone().isSimilar(items.clone())) {
				amount -= items.getAmount();
				// A negative remainder means this stack had more than needed: asking for 10
				// against stacks of 4 and 16 empties the first (10-4=6) and leaves 6-16=-10, so 10
				// remain in the second.
				if(amount < 0) {
					items.setAmount((int) (amount * -1));
					break;
				}else items.setAmount(0);
			}
		}
	}
	
	public static void removePlayerInventoryItem(Player player, ItemStack item, long amount) {
		// Last slot before the armor and off-hand slots
		int maxslot = player.getInventory().getContents().length - 6;
		// With 41 content slots maxslot is 35, so slots 0 to 35 are scanned inclusive.
		for(int i = 0; i <= maxslot; i++) {
			ItemStack items = player.getInventory().getItem(i);
			
			if(items != null && item.clone().isSimilar(items.clone())) {
				amount -= items.getAmount();
				if(amount < 0) {
					items.setAmount((int) (amount * -1));
					player.getInventory().setItem(i, items);
					break;
				}else {
					items.setAmount(0);
					player.getInventory().setItem(i, items);
				}
				
			}
		}
		// Whatever the scanned slots could not cover is taken off the off-hand stack.
		if(amount > 0)
			player.getInventory().getItemInOffHand().setAmount(player.getInventory().getItemInOffHand().getAmount() - (int) amount);
	}
	
	public static void addInventoryItem(Inventory inventory, ItemStack item, long amount) {
		// The caller's stack gets the new amount.
		item.setAmount((int) amount);
		inventory.addItem(item);
	}
	
	public static void addPlayerInventoryItem(Player player, ItemStack item, long amount) {
		// Last slot before the armor and off-hand slots
		int maxslot = player.getInventory().getContents().length - 6;
		for(int i = 0; i <= maxslot; i++) {
			ItemStack items = player.getInventory().getItem(i);
			
			// Each slot in order is topped up if it holds a similar stack, or filled if empty,
			// until the amount is used up. Example with max 64 and 100 to add: a stack of 60
			// becomes 64 (96 left), an empty slot gets 64 (32 left), the next empty slot gets 32
			// and the loop stops.
			if(amount > 0 && items != null && item.clone().isSimilar(items.clone()) && item.getMaxStackSize() >= items.getAmount())
				if(item.getMaxStackSize() - items.getAmount() >= amount) {
					items.setAmount((int) (items.getAmount() + amount));
					amount = 0;
					player.getInventory().setItem(i, items);
					break;
				}else {
					amount -= item.getMaxStackSize() - items.getAmount();
					items.setAmount(item.getMaxStackSize());
					player.getInventory().setItem(i, items);
				}
			else if(amount > 0 && items == null)
				if(item.getMaxStackSize() > amount) {
					item.setAmount((int) amount);
					amount = 0;
					player.getInventory().setItem(i, item);
					break;
				}else {
					amount -= item.getMaxStackSize();
					item.setAmount(item.getMaxStackSize());
					player.getInventory().setItem(i, item);
				}
		}
		// Any rest is added onto the off-hand count, and the passed stack is placed in the off
		// hand with that total.
		if(amount > 0) {
			item.setAmount(player.getInventory().getItemInOffHand().getAmount() + (int) amount);
			player.getInventory().setItemInOffHand(item);
		}
	}
	
	public static long getInventoryItemAmount(Inventory inventory, ItemStack item) {
		int amount = 0;
		for(ItemStack items: inventory)
			if(items != null && item.clone().isSimilar(items.clone()))
				amount += items.getAmount();
		return amount;
	}
	
	@SuppressWarnings("null")
	public static long getPlayerInventoryItemAmount(Player player, ItemStack item) {
		int amount = 0;
		ItemStack[] inventoryContent = player.getInventory().getContents();
		for(ItemStack items: inventoryContent)
			if(items != null && item.clone().isSimilar(items.clone()))
				amount += items.getAmount();
		// The contents include the armor slots, so their items are taken off again
		for(ItemStack items: player.getInventory().getArmorContents())
			if(items != null && item.clone().isSimilar(items.clone()))
				amount -= items.getAmount();
		return amount;
	}
}
