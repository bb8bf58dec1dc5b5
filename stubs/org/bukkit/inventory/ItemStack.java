// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

	private final Material type;
	private final int amount;
	private short durability;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	@Override
	public String toString() {
		return type + " x" + amount + (durability > 0 ? " damage " + durability : "");
	}
}
