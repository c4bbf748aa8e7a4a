/*
 * Keeps a ClanManager and exposes applyPermanentBuffs, whose body applies no buff to the player.
 */
package com.king.mj.managers;

import net.minecraft.class_3222;

public class ClanBuffManager {

    private final ClanManager clanManager;

    public ClanBuffManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    public void applyPermanentBuffs(class_3222 player) {
        // Aucun buff permanent n'est appliqué.
    }
}
