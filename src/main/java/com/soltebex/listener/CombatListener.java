/*
 * Locks are enforced when a player attacks, while XP is paid when the entity dies. Both use the
 * entity type's enum name as the key under the kill source.
 */
package com.soltebex.listener;

import com.soltebex.service.ExperienceService;
import com.soltebex.service.RestrictionService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * A locked mob type cannot be attacked; killing any other gives the XP of its kill source.
 */
public record CombatListener(RestrictionService restrictionService, ExperienceService experienceService) implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onAttack(EntityDamageByEntityEvent event) {
        // Only direct hits by a player are checked; a projectile is the damager of its own hit, so
        // shots pass.
        if (event.getDamager() instanceof Player player && restrictionService.deny(player, "kill", event.getEntity().getType().name())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        // getKiller is null unless a player dealt the killing blow, so other deaths earn nothing.
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            experienceService.awardAction(killer, "kill", event.getEntity().getType().name());
        }
    }
}
