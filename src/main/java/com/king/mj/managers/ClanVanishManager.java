/*
 * Gives a player a five-minute potion effect at most once every four hours, tracking the last
 * activation per UUID in memory. canVanish and getRemainingCooldownMs both measure from that
 * timestamp and treat a missing entry as time 0, so a player's first use always passes.
 */
package com.king.mj.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ClanVanishManager {

    private static final long COOLDOWN_MS = 4 * 60 * 60 * 1000L; // 4 hours
    /**
     * 20 ticks per second × 60 × 5 = 6000 ticks.
     */
    private static final int DURATION_TICKS = 20 * 60 * 5; // 5 minutes

    private final Map<UUID, Long> lastVanishTime = new HashMap<>();

    public boolean canVanish(UUID playerUuid) {
        long now = System.currentTimeMillis();
        long lastTime = lastVanishTime.getOrDefault(playerUuid, 0L);
        return (now - lastTime) >= COOLDOWN_MS;
    }

    public long getRemainingCooldownMs(UUID playerUuid) {
        long now = System.currentTimeMillis();
        long lastTime = lastVanishTime.getOrDefault(playerUuid, 0L);
        long elapsed = now - lastTime;
        // For example, one hour after activation this returns 14,400,000 − 3,600,000 = 10,800,000
        // ms.
        return elapsed >= COOLDOWN_MS ? 0 : COOLDOWN_MS - elapsed;
    }

    public boolean activateVanish(class_3222 player) {
        if (!canVanish(player.method_5667())) return false;
        // The timestamp is stored before the effect is applied, so the cooldown starts as soon as
        // the check passes.
        lastVanishTime.put(player.method_5667(), System.currentTimeMillis());
        player.method_6092(new class_1293(class_1294.field_5905, DURATION_TICKS, 0, false, false, true));
        player.method_7353(class_2561.method_43470("§7Vous êtes maintenant invisible pendant 5 minutes."), false);
        return true;
    }
}
