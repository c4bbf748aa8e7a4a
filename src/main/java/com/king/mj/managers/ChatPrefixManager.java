/*
 * Replaces normal chat delivery. For each message it sends every online player a separate line,
 * prefixed with the sender's clan tag in the clan colour, or with an ally marker when the viewer's
 * clan is allied. It then blocks the original broadcast. Senders with no clan, or whose clan is
 * hidden through CLAN_HIDE_MANAGER, get one plain name-and-text line shared by all viewers.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.gui.ClanColorMenuHandler;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ChatPrefixManager {

    public static void init() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {

            // Récupère le clan du sender UNE seule fois (pas à chaque joueur)
            Clan clan = ClanMod.CLAN_MANAGER.getClanOf(sender.method_5667());
            if (clan != null && ClanMod.CLAN_HIDE_MANAGER.isHidden(sender.method_5667()))
                clan = null; // mode furtif — apparaît comme sans-clan
            String colorCode = clan != null
                    ? ClanColorMenuHandler.COLOR_CODE.getOrDefault(clan.getColor(), "§f")
                    : null;

            // Pré-construit le texte de base si pas de clan
            class_2561 baseLine = (clan == null)
                    ? class_2561.method_43470(
                    sender.method_5477().getString() + "§r : " + message.method_46291().getString())
                    : null;

            // Envoi à tous les joueurs connectés
            for (class_3222 viewer : sender.method_5682().method_3760().method_14571()) {
                class_2561 line;

                if (clan != null) {
                    Clan viewerClan = ClanMod.CLAN_MANAGER.getClanOf(viewer.method_5667());
                    // Viewers in the sender's own clan, compared case-insensitively, skip the ally
                    // check and see the clan colour.
                    boolean isAlly = viewerClan != null
                            && !viewerClan.getName().equalsIgnoreCase(clan.getName())
                            && ClanMod.CLAN_ALLY_MANAGER.isAlly(
                            viewerClan.getName(), clan.getName());

                    String tagColor = isAlly ? "§b⚔ " : colorCode;

                    line = class_2561.method_43470(
                            tagColor + "[" + clan.getName() + "] §r"
                                    + sender.method_5477().getString() + "§r : "
                                    + message.method_46291().getString()
                    );
                } else {
                    line = baseLine;
                }

                viewer.method_7353(line, false);
            }
            // Returning false cancels the standard message, so players see only the lines sent
            // above.
            return false;
        });
    }
}
