// Stand-in for Paper: a living entity dies.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public final class EntityDeathEvent extends EntityEvent {
    public EntityDeathEvent(LivingEntity entity) {
        super(entity);
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
}
