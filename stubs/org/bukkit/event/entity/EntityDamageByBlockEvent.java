// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {

	public EntityDamageByBlockEvent(Entity entity, double damage) {
		super(entity, damage);
	}
}
