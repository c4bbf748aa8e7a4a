/*
 * Sends a clan-only chat line. A sender with no clan gets an error. Otherwise one message tagged
 * with the clan name and the sender's name is built once and delivered to each clan member
 * currently online.
 */
package com.king.mj.managers;

import com.king.mj.Clan;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ClanChatManager {

    private final ClanManager clanManager;

    public ClanChatManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    public void sendClanMessage(UUID senderUuid, String message, class_3222 sender) {
        Clan clan = clanManager.getClanOf(senderUuid);
        if (clan == null) {
            sender.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
            return;
        }

        // Envoi à tous les membres du clan
        class_2561 clanMessage =
                class_2561.method_43470(
                        "§6[Clan " + clan.getName() + "] §f" +
                                sender.method_5477().getString() + " : §7" + message
                );

        for (UUID memberUuid : clan.getAllMembers()) {
            class_3222 member =
                    sender.method_5682().method_3760().method_14602(memberUuid);

            // A null lookup means the member is offline; they are skipped and the message is not
            // stored for them.
            if (member != null) {
                member.method_7353(clanMessage, false);
            }
        }
    }
}
