package com.king.mj.managers;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;

public class BlockPlaceTracker {
    public static void register(ClanManager clanManager) {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            clanManager.addBlock(player.method_5667());
            return class_1269.field_5811;
        });
    }
}
