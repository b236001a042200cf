// Stand-in for Paper: a living entity, which may have been killed by a player.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    Player getKiller();
}
