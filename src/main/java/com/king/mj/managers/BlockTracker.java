/*
 * Adds one broken block to the player's clan statistics after each block they break.
 */
package com.king.mj.managers;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class BlockTracker {

    public static void register(ClanManager clanManager) {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            clanManager.addBlockBroken(player.method_5667());
        });
    }
}
