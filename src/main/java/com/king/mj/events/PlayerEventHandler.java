package com.king.mj.events;

import com.king.mj.managers.ClanBuffManager;
import com.king.mj.managers.ClanManager;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

/**
 * Gere les evenements simples joueur (respawn) utilises par le mod.
 */
public class PlayerEventHandler {

    private static ClanBuffManager buffManager;
    private static ClanManager clanManager;

    public static void init(ClanBuffManager buff, ClanManager clan) {
        buffManager = buff;
        clanManager = clan;
    }

    /**
     * Buffs are reapplied to newPlayer, the respawned entity. Nothing happens until init has set
     * both managers.
     */
    public static void register() {
        // ── Respawn : réappliquer les buffs après mort ───────────────
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (buffManager != null && clanManager != null) {
                buffManager.applyPermanentBuffs(newPlayer);
            }
        });
    }
}
