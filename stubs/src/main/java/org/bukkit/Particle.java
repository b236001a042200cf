// Stand-in for Paper: the particles that SolteBex's files name.
package org.bukkit;

public enum Particle { SMOKE }
