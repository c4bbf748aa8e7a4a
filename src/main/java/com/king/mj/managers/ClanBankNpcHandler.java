package com.king.mj.managers;

import com.king.mj.gui.ClanBankMenuHandler;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Opens the clan bank menu when a player uses an entity named or tagged "clan_bank". The class is
 * never instantiated.
 */
public class ClanBankNpcHandler {

    /**
     * Nom custom ou tag d’entité identifiant le PNJ banque du clan.
     */
    private static final String NPC_TAG = "clan_bank";

    private ClanBankNpcHandler() {}

    public static void register(ClanManager clanManager) {

        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {

            // Server-side only
            if (world.method_8608()) return class_1269.field_5811;

            if (!(player instanceof class_3222 sp)) {
                return class_1269.field_5811;
            }

            // Vérifier si c’est “le” PNJ banque clan
            if (!isClanBankNpc(entity)) {
                // Passing rather than succeeding leaves every other entity to the other handlers
                // and the normal interaction.
                return class_1269.field_5811;
            }

            // Ouvre le menu banque personnalisé pour ce joueur
            sp.method_17355(
                    new class_747(
                            (syncId, inv, p) -> new ClanBankMenuHandler(syncId, inv, clanManager, true),
                            class_2561.method_43470("§6Banque du Clan")
                    )
            );

            // Returning success ends the interaction here, so the entity's normal interaction does
            // not also run.
            return class_1269.field_5812;
        });
    }

    /**
     * Détermine si l’entité est le PNJ banque du clan.
     * On vérifie :
     *  - le nom custom
     *  - ou un tag d’entité
     */
    private static boolean isClanBankNpc(class_1297 entity) {

        // 1) Nom custom du PNJ
        if (entity.method_5797() != null) {
            String name = entity.method_5797().getString();
            // The match ignores case, so a custom name of "Clan_Bank" also counts.
            if (name.equalsIgnoreCase(NPC_TAG)) {
                return true;
            }
        }

        // 2) Tag d’entité (via /tag sur le PNJ)
        for (String tag : entity.method_5752()) {
            if (tag.equalsIgnoreCase(NPC_TAG)) {
                return true;
            }
        }

        return false;
    }
}
