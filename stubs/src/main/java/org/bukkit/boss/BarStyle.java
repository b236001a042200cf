// Stand-in for Paper: boss bar styles.
package org.bukkit.boss;

public enum BarStyle { SOLID }
