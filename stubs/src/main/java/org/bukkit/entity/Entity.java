// Stand-in for Paper: an entity, known here by its type.
package org.bukkit.entity;

public interface Entity {
    EntityType getType();
}
