// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerItemDamageEvent extends PlayerEvent {

	private final ItemStack item;
	private final int damage;

	public PlayerItemDamageEvent(Player player, ItemStack item, int damage) {
		super(player);
		this.item = item;
		this.damage = damage;
	}

	public ItemStack getItem() {
		return item;
	}

	public int getDamage() {
		return damage;
	}
}
