// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {

	private final ItemStack[] slots = new ItemStack[36];
	private ItemStack helmet, chestplate, leggings, boots;

	/**
	 * This returns the live array, while Bukkit returns a copy.
	 */
	public ItemStack[] getContents() {
		return slots;
	}

	public ItemStack[] getArmorContents() {
		return new ItemStack[] { boots, leggings, chestplate, helmet };
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/** Empties the slots; the armour stays. */
	public void clear() {
		Arrays.fill(slots, null);
	}

	public void setHelmet(ItemStack item) {
		helmet = item;
	}

	public void setChestplate(ItemStack item) {
		chestplate = item;
	}

	public void setLeggings(ItemStack item) {
		leggings = item;
	}

	public void setBoots(ItemStack item) {
		boots = item;
	}
}
