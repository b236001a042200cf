// Stand-in for Paper: a player fishes; at CAUGHT_FISH the catch is an item entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public final class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private final Entity caught;
    private final State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        super(player);
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() { return caught; }
    public State getState() { return state; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Paper has more states, such as FISHING and REEL_IN.
     */
    public enum State { CAUGHT_FISH }
}
