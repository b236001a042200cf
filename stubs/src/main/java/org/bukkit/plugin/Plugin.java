// Stand-in for Paper: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
