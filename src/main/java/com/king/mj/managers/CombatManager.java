/*
 * Tags players as in combat for 15 seconds whenever one player damages another, and enforces a
 * 5-second cooldown between teleports. Both states are stored as end timestamps in milliseconds
 * keyed by UUID, and the query methods compare them with the current time. register must be called
 * once to hook the damage and disconnect events, and tick must be driven by the caller to clear
 * expired tags and send the end-of-combat message. tryStartTeleport is the gate other managers
 * call before teleporting: bypass first, then combat, then cooldown, starting the cooldown on
 * success.
 */
package com.king.mj.managers;

import com.king.mj.ClanMod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class CombatManager {

    public static final int COMBAT_DURATION_SECONDS = 15;
    public static final int TP_COOLDOWN_SECONDS     = 5;

    private final Map<UUID, Long> inCombat   = new HashMap<>();
    private final Map<UUID, Long> tpCooldown = new HashMap<>();

    private final ClanAssistManager assistManager;

    public CombatManager(ClanAssistManager assistManager) {
        this.assistManager = assistManager;
    }

    public void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            // Only damage from another player counts; environmental damage and self-damage are
            // ignored.
            if (!(entity instanceof class_3222 victim))      return;
            if (!(source.method_5529() instanceof class_3222 attacker)) return;
            if (attacker.method_5667().equals(victim.method_5667()))   return;
            tagCombat(victim);
            tagCombat(attacker);
            // A pending teleport for either side is cancelled, so a teleport started before the
            // fight does not complete during it.
            ClanMod.CLAN_TELEPORT_MANAGER.cancel(victim);
            ClanMod.CLAN_TELEPORT_MANAGER.cancel(attacker);
            assistManager.autoTrigger(victim, attacker);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.method_32311().method_5667();
            if (isInCombat(uuid)) handler.method_32311().method_5768();
            // Both entries are cleared on disconnect, so a reconnecting player starts with no tag
            // and no cooldown.
            inCombat.remove(uuid);
            tpCooldown.remove(uuid);
        });
    }

    private void tagCombat(class_3222 player) {
        UUID uuid = player.method_5667();
        boolean wasInCombat = isInCombat(uuid);
        // Every hit pushes the end to now + 15000 ms, so continued fighting extends the tag; the
        // message is sent only when the player enters combat.
        inCombat.put(uuid, System.currentTimeMillis() + COMBAT_DURATION_SECONDS * 1000L);
        if (!wasInCombat) {
            player.method_7353(class_2561.method_43470(
                    "§c⚔ Tu es entré en mode combat ! §7(" + COMBAT_DURATION_SECONDS + "s, TP bloqués)"
            ), false);
        }
    }

    public boolean isInCombat(UUID uuid) {
        Long end = inCombat.get(uuid);
        return end != null && System.currentTimeMillis() < end;
    }

    public long getCombatRemainingSeconds(UUID uuid) {
        Long end = inCombat.get(uuid);
        if (end == null) return -1;
        // Returns −1 for a player never tagged; the division truncates, so 14.7 s left shows as
        // 14.
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    public void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Long>> it = inCombat.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // Expired tags are removed through the iterator, so each player gets the "no longer in
            // combat" message once.
            if (now >= entry.getValue()) {
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player != null) {
                    player.method_7353(class_2561.method_43470("§a✔ Tu n'es plus en mode combat."), false);
                }
                it.remove();
            }
        }
    }

    public boolean isTpOnCooldown(UUID uuid) {
        Long end = tpCooldown.get(uuid);
        return end != null && System.currentTimeMillis() < end;
    }

    public long getTpCooldownRemainingSeconds(UUID uuid) {
        Long end = tpCooldown.get(uuid);
        if (end == null) return 0;
        // Rounds up: with 4200 ms left, (4200 + 999) / 1000 = 5 seconds.
        return Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    public void startTpCooldown(UUID uuid) {
        tpCooldown.put(uuid, System.currentTimeMillis() + TP_COOLDOWN_SECONDS * 1000L);
    }

    public boolean tryStartTeleport(class_3222 player) {
        UUID uuid = player.method_5667();
        // A bypassing player skips both checks and does not start a cooldown.
        if (ClanMod.BYPASS_MANAGER.isBypassing(uuid)) return true;
        if (isInCombat(uuid)) {
            player.method_7353(class_2561.method_43470(
                    "§cImpossible : tu es en combat (" + getCombatRemainingSeconds(uuid) + "s restantes)."
            ), true);
            return false;
        }
        if (isTpOnCooldown(uuid)) {
            player.method_7353(class_2561.method_43470(
                    "§cAttends encore " + getTpCooldownRemainingSeconds(uuid) + "s avant de te téléporter à nouveau."
            ), true);
            return false;
        }
        // The cooldown starts as soon as the gate passes, before the caller actually teleports.
        startTpCooldown(uuid);
        return true;
    }
}
