// Stand-in for Paper: a human entity, the one who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}
