// Stand-in for Paper: boss bar colours.
package org.bukkit.boss;

public enum BarColor { RED }
