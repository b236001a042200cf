// Stand-in for Paper: the base of every event.
package org.bukkit.event;

public abstract class Event {
}
