/*
 * Adds /clan list, which opens a ClanListMenuHandler screen for the calling player with the shared
 * ClanMod.CLAN_MANAGER, so the menu reads the same clan data as the other clan commands.
 */
package com.king.mj.commands;

import com.king.mj.ClanMod;
import com.king.mj.gui.ClanListMenuHandler;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class ClanListCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {

        dispatcher.register(
                class_2170.method_9247("clan")
                        .then(
                                class_2170.method_9247("list")
                                        .executes(context -> {
                                            class_2168 source = context.getSource();
                                            class_3222 player = source.method_44023();

                                            // A source without a player gets a red message instead
                                            // of a screen, and the command still returns 1.
                                            if (player == null) {
                                                source.method_45068(class_2561.method_43470("§cCette commande doit être exécutée par un joueur."));
                                                return 1;
                                            }

                                            // The factory lambda receives the screen's own sync id
                                            // and the player's inventory and builds the handler
                                            // from them. The title's leading spaces push the text
                                            // to the right.
                                            player.method_17355(
                                                    new class_747(
                                                            (syncId, inv, p) -> new ClanListMenuHandler(syncId, inv, ClanMod.CLAN_MANAGER),
                                                            class_2561.method_43470("§6          Liste des Clans")
                                                    )
                                            );

                                            return 1;
                                        })
                        )
        );
    }
}
