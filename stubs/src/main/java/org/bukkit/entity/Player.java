package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's Player. Besides what the plugin calls, it plays what a person does on a
 * server: write a sign, click or break a block, type a command; the messages it receives are
 * kept in order, and its permissions are the ones granted to it.
 */
public class Player implements OfflinePlayer, CommandSender, InventoryHolder {
	private final Server server;
	private final String name;
	private final UUID id;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Set<String> permissions = new HashSet<>();
	private final List<String> messages = new ArrayList<>();
	private boolean online;
	private boolean sneaking;
	private Inventory openInventory;

	public Player(Server server, String name, UUID id) {
		this.server = server;
		this.name = name;
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	/**
	 * Only permissions added here count, unlike Bukkit, where operators and permission defaults
	 * also grant them.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void addPermissions(String... permission) {
		permissions.addAll(Arrays.asList(permission));
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public boolean performCommand(String command) {
		return server.getPluginManager().dispatchCommand(this, command);
	}

	/**
	 * Writes a placed sign: the lines stand on it after the event unless it was cancelled or the
	 * sign is gone.
	 */
	public void writeSign(Block sign, String... lines) {
		SignChangeEvent event = server.getPluginManager().callEvent(new SignChangeEvent(sign, this, lines));
		if(!event.isCancelled() && sign.getType().isSign())
			for(int i = 0; i < 4; i++)
				((Sign) sign.getState()).setLine(i, event.getLine(i));
	}

	/**
	 * A left or right click on a block; a right click on a chest opens it unless cancelled.
	 */
	public void click(Block block, Action action) {
		PlayerInteractEvent event = server.getPluginManager().callEvent(new PlayerInteractEvent(this, action, block));
		if(!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && block.getType().isChest())
			openInventory(((Chest) block.getState()).getInventory());
	}

	public void breakBlock(Block block) {
		if(!server.getPluginManager().callEvent(new BlockBreakEvent(block, this)).isCancelled())
			block.setType(Material.AIR);
	}
}
