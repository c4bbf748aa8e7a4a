/*
 * Registers /clan menu through Fabric's command registration event rather than taking a
 * dispatcher, capturing the given ClanManager for every later run. The command refuses callers
 * outside a clan and picks a title colour from the clan's colour via
 * ClanColorMenuHandler.COLOR_CODE. It then opens a CustomMenuScreenHandler built on the same
 * manager.
 */
package com.king.mj.commands;

import com.king.mj.Clan;
import com.king.mj.gui.ClanColorMenuHandler;
import com.king.mj.gui.CustomMenuScreenHandler;
import com.king.mj.managers.ClanManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class OpenMenuCommand {

    public static void register(ClanManager clanManager) {

        // The callback runs when the command tree is built, so register must be called before that
        // point or /clan menu will not exist.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> {

                    dispatcher.register(
                            class_2170.method_9247("clan")
                                    .then(
                                            class_2170.method_9247("menu")
                                                    .executes(ctx -> {

                                                        class_3222 player =
                                                                ctx.getSource().method_9207();

                                                        // Membership is checked first so the caller gets a
                                                        // clear refusal, and returning 0 marks the command
                                                        // as failed.
                                                        if (!clanManager.isInClan(player.method_5667())) {
                                                            player.method_7353(
                                                                    class_2561.method_43470("§cTu n'es dans aucun clan !"),
                                                                    false
                                                            );
                                                            return 0;
                                                        }

                                                        // getClanOf is still null-checked below, so
                                                        // colorCode starts at white "§f" and changes only
                                                        // for a non-null clan.
                                                        Clan clan = clanManager.getClanOf(player.method_5667());

                                                        // récupérer la couleur du clan
                                                        String colorCode = "§f";
                                                        if (clan != null) {
                                                            // A colour missing from COLOR_CODE also falls back
                                                            // to "§f". For example, a colour mapped to "§c"
                                                            // makes the title "§c§lMon Clan", shown bold red.
                                                            colorCode = ClanColorMenuHandler.COLOR_CODE
                                                                    .getOrDefault(clan.getColor(), "§f");
                                                        }

                                                        // Java lambdas may capture only effectively final
                                                        // locals, and colorCode is reassigned above, so the
                                                        // title lambda reads finalColorCode instead.
                                                        String finalColorCode = colorCode;
                                                        player.method_17355(
                                                                new class_747(
                                                                        (syncId, inv, p) ->
                                                                                new CustomMenuScreenHandler(syncId, inv, clanManager),
                                                                        class_2561.method_43470(finalColorCode + "§lMon Clan")
                                                                )
                                                        );

                                                        return 1;
                                                    })
                                    )
                    );
                });
    }
}
