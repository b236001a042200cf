// Stand-in for Paper: entity types, those that SolteBex's files name among them.
package org.bukkit.entity;

public enum EntityType { PLAYER, ITEM, ZOMBIE, SKELETON, CREEPER, ENDERMAN }
