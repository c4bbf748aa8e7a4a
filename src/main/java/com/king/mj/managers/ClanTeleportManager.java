package com.king.mj.managers;

import com.king.mj.ClanMod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Handles delayed teleportation for clan members.
 *
 * Players who are bypassing always teleport instantly.
 * Non-bypassing players must stand still for 5 seconds before the teleport
 * fires; any movement cancels it.
 */
public class ClanTeleportManager {

    /**
     * 5000 ms is 5 seconds. The chat text in requestTeleport states "5 secondes" by hand.
     */
    private static final long DELAY_MS = 5000L;

    // ─── DATA ────────────────────────────────────────────────────────────────

    private record PendingTeleport(
            class_3218 targetWorld,
            double x, double y, double z, float yaw, float pitch,
            class_243 startPos,
            long time
    ) {}

    /**
     * Holds at most one entry per player. A new request replaces the old one and restarts the
     * countdown from the current position.
     */
    private final Map<UUID, PendingTeleport> pending = new HashMap<>();

    // ─── PUBLIC API ──────────────────────────────────────────────────────────

    /**
     * Schedules a teleport for {@code player}.
     *
     * If the player is currently bypassing, they are teleported immediately.
     * Otherwise a 5-second countdown starts and any movement cancels it.
     */
    public void requestTeleport(class_3222 player,
                                class_3218 targetWorld,
                                double x, double y, double z,
                                float yaw, float pitch) {
        // An instant teleport does not touch pending, so any earlier countdown for this player
        // stays in place.
        if (ClanMod.BYPASS_MANAGER.isBypassing(player.method_5667())) {
            player.method_14251(targetWorld, x, y, z, yaw, pitch);
            player.method_7353(class_2561.method_43470("§aTéléportation instantanée (bypass)."), false);
            return;
        }

        // The position is snapshotted here, and every later tick compares against it.
        pending.put(player.method_5667(),
                new PendingTeleport(targetWorld, x, y, z, yaw, pitch,
                        player.method_19538(), System.currentTimeMillis()));
        player.method_7353(class_2561.method_43470("§aTéléportation dans 5 secondes... §7(ne bouge pas)"), false);
    }

    /**
     * Checks pending teleports for movement / disconnection and fires ready ones.
     */
    public void tick(MinecraftServer server) {
        // An explicit iterator is needed so entries can be removed while looping.
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = pending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // Players no longer found are dropped without a message.
            if (player == null) { iterator.remove(); continue; }

            PendingTeleport tp = entry.getValue();
            // Any position change over 0.1 blocks cancels the teleport, whatever caused it. This
            // runs before the time check, so moving on the final tick still cancels.
            if (player.method_19538().method_1022(tp.startPos) > 0.1) {
                player.method_7353(class_2561.method_43470("§cTéléportation annulée : tu as bougé."), false);
                iterator.remove();
                continue;
            }
            // Uses wall-clock time, not ticks, so the teleport fires on the first tick at or after
            // 5000 ms.
            if (System.currentTimeMillis() - tp.time >= DELAY_MS) {
                player.method_14251(tp.targetWorld, tp.x, tp.y, tp.z, tp.yaw, tp.pitch);
                player.method_7353(class_2561.method_43470("§aTéléportation effectuée."), false);
                iterator.remove();
            }
        }
    }

    /**
     * Cancels any pending teleport for {@code player} and notifies them.
     */
    public void cancel(class_3222 player) {
        // A message is sent only if a teleport was actually pending.
        if (pending.remove(player.method_5667()) != null) {
            player.method_7353(class_2561.method_43470("§cTéléportation annulée."), false);
        }
    }

    /** Returns {@code true} if a teleport is currently pending for {@code uuid}. */
    public boolean hasPending(UUID uuid) {
        return pending.containsKey(uuid);
    }
}
