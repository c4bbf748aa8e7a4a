package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.models.ClanBonus;
import com.king.mj.models.ClanResearch;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Applique le Fortune (niveau du clan) TEMPORAIREMENT pendant le cassage du bloc,
 * puis restaure immédiatement les enchantements de l'item en main.
 */
public class ClanFortuneHandler {

    /**
     * Holds a player's held-item enchantments from BEFORE to AFTER of one block break. It is keyed
     * by player, so each player has only one pending entry.
     */
    private static final Map<UUID, class_9304> ORIGINAL_ENCHANTS = new ConcurrentHashMap<>();

    /**
     * Enregistre les handlers de cassage de bloc.
     */
    public static void register() {

        // Always returns true: this listener never cancels a break, it only swaps the held item.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {

            if (!(player instanceof class_3222 serverPlayer)) {
                return true; // ne touche pas si ce n'est pas un joueur serveur
            }

            int fortuneLevel = getFortuneLevelFromClan(serverPlayer);
            if (fortuneLevel <= 0) return true; // rien à faire, drop normal

            // On récupère uniquement l'item en main, pas de curseur
            class_1799 original = serverPlayer.method_6047();

            // Main vide donc rien à modifier
            if (original.method_7960()) return true;

            // Sauvegarder les enchantements originaux
            class_9304 originalEnchants =
                    original.method_57825(
                            class_9334.field_49633,
                            class_9304.field_49385
                    );
            // Saved before the swap so the AFTER listener can restore it.
            ORIGINAL_ENCHANTS.put(serverPlayer.method_5667(), originalEnchants);

            // Construire une copie temporaire avec Fortune forcé
            class_1799 boosted = original.method_7972();
            // The boost goes on a copy. That copy then replaces the main-hand stack, so the
            // original stack object itself is never modified.
            applyFortune(boosted, fortuneLevel, serverPlayer.method_56673());

            // Remplacer temporairement la main active
            serverPlayer.method_6122(class_1268.field_5808, boosted);

            return true;
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {

            if (!(player instanceof class_3222 serverPlayer)) return;

            // Removing both reads and clears the entry, so it cannot be restored again on a later
            // break. Null means BEFORE did not boost this player.
            class_9304 originalEnchants =
                    ORIGINAL_ENCHANTS.remove(serverPlayer.method_5667());
            if (originalEnchants == null) return;

            // Restaurer les enchantements originaux immédiatement sur l'item en main
            class_1799 current = serverPlayer.method_6047();
            // Only the enchantments are reset on the stack now held, so other changes from the
            // break, such as durability, are kept.
            current.method_57379(class_9334.field_49633, originalEnchants);
        });
    }

    /**
     * Renvoie le niveau de Fortune accordé par le clan : bonus Industrie de clan
     * selon les membres connectés, plus la recherche AMELIORATION_GAIN_I, plafonné à 5.
     */
    private static int getFortuneLevelFromClan(class_3222 player) {
        Clan clan = ClanMod.CLAN_MANAGER.getClanOf(player.method_5667());
        if (clan == null) return 0;

        int level = 0;
        // Bonus Industrie de clan : selon le nombre de membres connectés
        if (ClanBonus.fromId(clan.getBonus())
                == ClanBonus.INDUSTRIE_DE_CLAN) {

            // The count includes the breaking player, so with this bonus the level is always at
            // least 1. Example: 2 members online plus AMELIORATION_GAIN_I gives level 3.
            int onlineCount = 0;
            for (UUID uuid : clan.getAllMembers()) {
                if (player.method_5682().method_3760().method_14602(uuid) != null) {
                    onlineCount++;
                }
            }

            if (onlineCount == 1) level += 1;
            else if (onlineCount == 2) level += 2;
            else if (onlineCount >= 3) level += 3;
        }

        // Gain de recherches : Amélioration de gain
        if (ClanMod.RESEARCH_MANAGER.hasResearch(
                clan,
                ClanResearch.AMELIORATION_GAIN_I
        )) {
            level += 1;
        }

        return Math.min(level, 5); // limite à 5
    }

    /**
     * Ajoute Fortune au niveau donné sur l'item.
     */
    private static void applyFortune(class_1799 stack, int level, class_5455 registryManager) {

        // Récupérer le registre des enchantements
        var registry =
                registryManager.method_30530(class_7924.field_41265);

        // Récupérer l'entrée Fortune
        var fortuneEntry = registry.method_40264(class_1893.field_9130)
                .orElseThrow(() -> new IllegalStateException("Enchantement Fortune introuvable dans le registre"));

        // Construire les enchantements existants + fortune
        class_9304.class_9305 builder =
                new class_9304.class_9305(
                        stack.method_57825(
                                class_9334.field_49633,
                                class_9304.field_49385
                        )
                );

        // Sets Fortune to exactly this level, replacing any level the item already had.
        builder.method_57547(fortuneEntry, level);

        // Appliquer le nouveau composant
        stack.method_57379(
                class_9334.field_49633,
                builder.method_57549()
        );
    }
}
