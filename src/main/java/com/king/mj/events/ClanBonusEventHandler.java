/*
 * At the end of every server tick, keeps each online player's attack attribute in step with the
 * clan damage multiplier. It holds one modifier under the LAME_ANCESTRALE_ID identifier and
 * replaces it only when the value changes.
 */
package com.king.mj.events;

import com.king.mj.ClanMod;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

public class ClanBonusEventHandler {

    private static final class_2960 LAME_ANCESTRALE_ID = class_2960.method_60655(ClanMod.MOD_ID, "lame_ancestrale");

    public static void register() {
        // ── Lame Ancestrale : multiplicateur de dégâts porté par l'attribut d'attaque ──
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // The modifier stores the multiplier's excess over 1, e.g. 1.25 becomes 0.25. A
                // multiplier of 1.0 or lower gives 0 or less, so any old modifier is removed and
                // no new one is added.
                double bonus = ClanMod.BONUS_MANAGER.getDamageMultiplier(player, server) - 1.0;
                class_1324 attack = player.method_5996(class_5134.field_23721);
                class_1322 current = attack.method_6199(LAME_ANCESTRALE_ID);
                // An exact match skips the remove-and-add when nothing changed, so an unchanged
                // bonus costs one lookup per player per tick.
                if (current != null && current.comp_2449() == bonus) continue;
                if (current != null) attack.method_6200(LAME_ANCESTRALE_ID);
                if (bonus > 0) attack.method_26837(new class_1322(LAME_ANCESTRALE_ID, bonus, class_1322.class_1323.field_6331));
            }
        });
    }

    public static void cleanup(UUID playerUuid) {
    }
}
