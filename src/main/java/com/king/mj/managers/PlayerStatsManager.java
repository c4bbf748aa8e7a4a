/*
 * Measures each player's session length: joining stores a timestamp in the clan manager's
 * join-time map, and disconnecting removes it and converts the elapsed time to whole seconds.
 * Those seconds are added to the player's playtime and to their clan contribution. The
 * contribution is paid out in passive silver for each full hour, with the remainder carried over
 * to later sessions. register must be called once.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public class PlayerStatsManager {

    private final ClanManager clanManager;

    public PlayerStatsManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    public void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            clanManager.getJoinTimes().put(handler.field_14140.method_5667(), System.currentTimeMillis());
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.field_14140.method_5667();
            Long joinTime = clanManager.getJoinTimes().remove(uuid);
            // With no recorded join time, nothing is credited or saved.
            if (joinTime == null) return;
            // Truncates to whole seconds: a 59.9-second session adds 59.
            long seconds = (System.currentTimeMillis() - joinTime) / 1000L;
            clanManager.addPlaytime(uuid, seconds);

            Clan clan = clanManager.getClanOf(uuid);
            if (clan != null) {
                // contribution en secondes au clan
                long contribution = clan.getContribution(uuid) + seconds;
                // passive_silver : +2 silver (multiplié par la recherche) par heure (3600s) de présence
                while (contribution >= 3600L) {
                    contribution -= 3600L;
                    // For example, a multiplier of 1.25 gives round(2.5) = 3 per hour; a
                    // contribution of 7500 s pays twice and keeps 300 s.
                    long gain = Math.round(2 * ClanMod.RESEARCH_MANAGER.getPassiveGainMultiplier(clan));
                    clan.addPassiveSilver(gain);
                    // The same gain is added both to passive silver and to clan money.
                    clan.addMoney(gain);
                }
                // Storing the leftover under 3600 s lets partial hours add up across sessions.
                clan.setContribution(uuid, contribution);
            }

            clanManager.save();
        });
    }
}
