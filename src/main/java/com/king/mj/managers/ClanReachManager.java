package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.models.ClanResearch;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/**
 * Manages the "Far Far Away" research effect: +2 block AND entity reach for
 * members of clans that unlocked it.
 *
 * Registered via ServerTickEvents — runs every tick for all online players.
 * A flat ADD_VALUE attribute modifier is used so it composes with
 * any other reach modifiers already present on the player.
 */
public class ClanReachManager {

    /**
     * These ids are fixed so the same modifier can be found and removed on later ticks. Changing
     * an id leaves modifiers added under the old one unrecognised by apply.
     */
    private static final class_2960 BLOCK_REACH_ID  = class_2960.method_60655("mjclans", "far_far_away_block_reach");
    private static final class_2960 ENTITY_REACH_ID = class_2960.method_60655("mjclans", "far_far_away_entity_reach");

    /** Registers the tick handler that applies or removes the reach bonus. */
    public static void register() {
        // Runs every server tick for every online player. apply only acts when the desired state
        // differs from the current one, so repeated ticks change nothing.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                boolean shouldHaveBonus = hasFarFarAway(player);
                apply(player.method_5996(class_5134.field_47758), BLOCK_REACH_ID,  shouldHaveBonus);
                apply(player.method_5996(class_5134.field_47759), ENTITY_REACH_ID, shouldHaveBonus);
            }
        });
    }

    private static void apply(
            class_1324 instance,
            class_2960 modifierId,
            boolean shouldHaveBonus) {

        // A player without this attribute instance is skipped.
        if (instance == null) return;

        // The presence check by id is what prevents stacking another +2 on each tick.
        boolean hasModifier = instance.method_6199(modifierId) != null;

        if (shouldHaveBonus && !hasModifier) {
            instance.method_26837(new class_1322(
                    modifierId,
                    2.0,
                    class_1322.class_1323.field_6328  // ADD_VALUE — adds a flat +2
            ));
        } else if (!shouldHaveBonus && hasModifier) {
            instance.method_6200(modifierId);
        }
    }

    /**
     * Players without a clan never get the bonus. Leaving a clan, or losing the research, removes
     * it on the next tick.
     */
    private static boolean hasFarFarAway(class_3222 player) {
        Clan clan = ClanMod.CLAN_MANAGER.getClanOf(player.method_5667());
        if (clan == null) return false;
        return ClanMod.RESEARCH_MANAGER.hasResearch(clan, ClanResearch.FAR_FAR_AWAY);
    }
}
