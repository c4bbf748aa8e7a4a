package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.models.ClanResearch;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1720;
import net.minecraft.class_1799;
import net.minecraft.class_2302;
import net.minecraft.class_238;
import net.minecraft.class_2513;
import net.minecraft.class_3222;

/**
 * Système de "double drop" sur les cultures et la sortie des fours,
 * pour les membres dont le clan a la recherche DOUBLE_DROP.
 */
public class ClanDoubleDropManager {

    // Dernier output connu par furnace (par joueur)
    private static final Map<UUID, class_1799> lastFurnaceOutput = new HashMap<>();

    /**
     * À appeler une seule fois.
     */
    public static void register() {

        // 1) Quand un joueur casse une culture : doubler les drops
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {

            // On vérifie que c'est bien un joueur serveur
            if (!(player instanceof class_3222 serverPlayer)) return;

            // Seulement les cultures et les tiges
            if (!(state.method_26204() instanceof class_2302
                    || state.method_26204()
                    instanceof class_2513)) return;

            // Vérifie que le clan du joueur a la recherche DOUBLE_DROP
            if (!hasDoubleDrop(serverPlayer)) return;

            // On récupère les items tout juste dropés autour du bloc cassé (zone élargie de 1.5)
            class_238 box = new class_238(pos).method_1014(1.5);
            // Only item entities under 5 ticks old are taken, so items already lying nearby are
            // not duplicated.
            java.util.List<class_1542> drops =
                    world.method_8390(class_1542.class, box, e -> e.field_6012 < 5);

            for (class_1542 itemEntity : drops) {
                class_1799 stack = itemEntity.method_6983();
                // Each copy has the same count as its source, so every fresh drop is doubled
                // exactly once.
                class_1799 extra = stack.method_7972(); // même type / composants
                world.method_8649(
                        new class_1542(
                                world,
                                itemEntity.method_23317(), itemEntity.method_23318(), itemEntity.method_23321(),
                                extra
                        )
                );
            }
        });

        // 2) Quand l'output du four augmente pendant que le joueur a le menu ouvert : donner la différence en bonus
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (var player : server.method_3760().method_14571()) {

                // Vérifier si le joueur a une furnace ouverte
                var screenHandler = player.field_7512;
                // Leaving the menu drops the baseline. When the furnace is reopened, the first
                // tick only records a baseline, so output made while the menu was closed is never
                // paid.
                if (!(screenHandler instanceof class_1720 furnaceHandler)) {
                    lastFurnaceOutput.remove(player.method_5667());
                    continue;
                }

                // Récupérer output actuel (slot index 2 sur le menu du four)
                var currentOutput = furnaceHandler.method_7611(2).method_7677().method_7972();

                var previous = lastFurnaceOutput.get(player.method_5667());

                // Si pas de recherche → mettre à jour et skip
                if (!hasDoubleDrop(player)) {
                    // The baseline is tracked even without the research. A clan that gains it
                    // later is not paid for the stack already in the slot.
                    lastFurnaceOutput.put(player.method_5667(), currentOutput);
                    continue;
                }

                // Si quelque chose a été ajouté dans l'output → doubler la quantité drop
                if (previous != null &&
                        (previous.method_7960() || class_1799.method_31577(previous, currentOutput)) &&
                        currentOutput.method_7947() > previous.method_7947()) {

                    int delta = currentOutput.method_7947() - previous.method_7947();

                    // On donne delta items de plus au joueur
                    var bonus = currentOutput.method_7972();
                    bonus.method_7939(delta);

                    // Whatever does not fit in the inventory is dropped at the player.
                    if (!player.method_31548().method_7394(bonus)) {
                        player.method_7328(bonus, false);
                    }

                    // Mettre à jour le dernier état
                    currentOutput = furnaceHandler.method_7611(2).method_7677().method_7972();
                }

                lastFurnaceOutput.put(player.method_5667(), currentOutput);
            }
        });
    }

    /**
     * Indique si le clan du joueur possède la recherche DOUBLE_DROP.
     */
    private static boolean hasDoubleDrop(class_3222 player) {
        // Players without a clan never get either bonus.
        Clan clan = ClanMod.CLAN_MANAGER.getClanOf(player.method_5667());
        if (clan == null) return false;

        return ClanMod.RESEARCH_MANAGER.hasResearch(clan, ClanResearch.DOUBLE_DROP);
    }
}
