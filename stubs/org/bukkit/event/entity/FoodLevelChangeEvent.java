package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for the event of an entity's food level dropping. */
public class FoodLevelChangeEvent extends EntityEvent {
	public FoodLevelChangeEvent(Entity entity) {
		super(entity);
	}
}
