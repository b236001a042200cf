// Stand-in for Paper: the sounds that SolteBex's files name.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_BASS, ENTITY_PLAYER_LEVELUP }
