package com.king.mj.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * A player may hide for 10 minutes, at most once an hour. All state is kept in memory only.
 */
public class ClanHideManager {

    private final Map<UUID, Long> lastHideTime = new HashMap<>();
    /**
     * A concurrent set, because the Timer thread removes entries while the server thread reads
     * them.
     */
    private final Set<UUID> hiddenPlayers = ConcurrentHashMap.newKeySet(); // vidé aussi par le Timer
    /**
     * A daemon timer, so it does not keep the JVM running at shutdown.
     */
    private final Timer timer = new Timer(true);

    private static final long HIDE_COOLDOWN = 60 * 60 * 1000L; // 1 heure
    private static final long HIDE_DURATION = 10 * 60 * 1000L; // 10 minutes

    /**
     * Vérifie si le joueur peut utiliser /clan hide (cooldown 1h)
     */
    public boolean canHide(UUID playerUuid) {
        long now = System.currentTimeMillis();
        // A player who never hid gets 0, so the first use is always allowed.
        long lastTime = lastHideTime.getOrDefault(playerUuid, 0L);
        return now - lastTime >= HIDE_COOLDOWN;
    }

    /**
     * Déclenche le hide du joueur (10 min)
     */
    public void activateHide(class_3222 player) {

        // --- Cooldown 1H ---
        if (!canHide(player.method_5667())) {
            player.method_7353(
                    class_2561.method_43470("§cCommande en cooldown (1 heure)."),
                    true
            );
            return;
        }

        UUID uuid = player.method_5667();
        long now = System.currentTimeMillis();

        // On met à jour le cooldown
        lastHideTime.put(uuid, now);

        // Le joueur devient caché
        hiddenPlayers.add(uuid);

        player.method_7353(
                class_2561.method_43470("§aVous êtes maintenant caché pendant 10 minutes."),
                false
        );

        // Supprimer le statut après 10 minutes
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, 10 minutes after activation.
                hiddenPlayers.remove(uuid);
            }
        }, HIDE_DURATION);
    }

    public boolean isHidden(UUID playerUuid) {
        return hiddenPlayers.contains(playerUuid);
    }
}
