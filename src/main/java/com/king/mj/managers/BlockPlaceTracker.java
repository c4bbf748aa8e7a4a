/*
 * Counts a placed block for the player whenever they use a block while holding a block item, then
 * passes so normal interaction continues.
 */
package com.king.mj.managers;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1747;

public class BlockPlaceTracker {
    public static void register(ClanManager clanManager) {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (player.method_5998(hand).method_7909() instanceof class_1747) // un bloc en main : il est posé
                clanManager.addBlockPlaced(player.method_5667());
            return class_1269.field_5811;
        });
    }
}
