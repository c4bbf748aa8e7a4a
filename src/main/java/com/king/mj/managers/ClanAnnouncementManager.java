/*
 * Lets clan managers broadcast a message to every connected player, at most once per two hours per
 * clan. The time of each clan's last announcement is kept in one in-memory map, keyed by the
 * lower-cased clan name. canAnnounce, announce and getTimeUntilNextAnnouncement all read that map.
 * announce checks the clan and manager rights, then asks canAnnounce, and records the new time
 * before sending.
 */
package com.king.mj.managers;

import com.king.mj.Clan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ClanAnnouncementManager {

    private final ClanManager clanManager;
    /**
     * Lower-casing the key means "Wolves" and "wolves" share one cooldown.
     */
    private final Map<String, Long> lastAnnouncement = new HashMap<>();

    /**
     * Two hours is 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private static final long COOLDOWN = 2 * 60 * 60 * 1000L; // 2h

    public ClanAnnouncementManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    public boolean canAnnounce(UUID playerUuid) {
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null) {
            return false;
        }

        if (!clan.canManage(playerUuid)) {
            return false;
        }

        String clanKey = clan.getName().toLowerCase();
        long now = System.currentTimeMillis();
        // A clan with no entry defaults to 0, so now - 0 exceeds the cooldown and its first
        // announcement is allowed.
        long lastTime = lastAnnouncement.getOrDefault(clanKey, 0L);

        return now - lastTime >= COOLDOWN;
    }

    public boolean announce(UUID playerUuid, String message, class_3222 sender) {
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null) {
            return false;
        }

        if (!clan.canManage(playerUuid)) {
            return false;
        }

        if (!canAnnounce(playerUuid)) {
            return false;
        }

        String clanKey = clan.getName().toLowerCase();
        lastAnnouncement.put(clanKey, System.currentTimeMillis());

        class_2561 announcement =
                class_2561.method_43470("§e[Annonce §6" + clan.getName() + "§e] §f" + message);

        // Envoi à tous
        for (class_3222 player :
                sender.method_5682().method_3760().method_14571()) {
            player.method_7353(announcement, false);
        }

        return true;
    }

    public long getTimeUntilNextAnnouncement(UUID playerUuid) {
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null) return -1;

        String clanKey = clan.getName().toLowerCase();
        long now = System.currentTimeMillis();
        long lastTime = lastAnnouncement.getOrDefault(clanKey, 0L);

        // Example: a clan that announced 30 minutes ago gets 7,200,000 - 1,800,000 = 5,400,000 ms.
        // After two hours the value turns negative and is clamped to 0. Unlike canAnnounce, this
        // method does not check manager rights.
        long remaining = COOLDOWN - (now - lastTime);
        return Math.max(0, remaining);
    }
}
