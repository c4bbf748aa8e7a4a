/*
 * Registers the /clan info command in two forms: one shows the caller's own clan and one takes a
 * clan name. Both end in sendInfo, which prints a multi-line report to the command source. Names
 * and online status are resolved per UUID through getName and isOnline, so each report line
 * queries the server's player list again. Offline members fall back to a stored profile name, and
 * to "Inconnu" when none is found.
 */
package com.king.mj.commands;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ClanInfoCommand {

    // ===================================
    // GET PLAYER NAME ONLINE + OFFLINE
    // ===================================

    private static String getName(class_2168 source, UUID uuid) {

        // Tries the online player first and consults the profile cache only when that lookup
        // returns null, so a connected player's current display name wins over a stored one.
        class_3222 player =
                source.method_9211().method_3760().method_14602(uuid);

        if (player != null) {
            return player.method_5477().getString();
        }

        Optional<GameProfile> profile =
                source.method_9211().method_3793().method_14512(uuid);

        // An empty Optional, such as a UUID the server has never seen, yields the literal
        // "Inconnu" rather than null, so callers can concatenate the result directly.
        return profile.map(GameProfile::getName).orElse("Inconnu");
    }

    // ===================================
    // STATUS ONLINE / OFFLINE
    // ===================================

    private static boolean isOnline(class_2168 source, UUID uuid) {
        return source.method_9211().method_3760().method_14602(uuid) != null;
    }

    /**
     * Returns a suffix with a leading space, ready to append after a name: green for online and
     * dark grey for offline.
     */
    private static String statusTag(class_2168 source, UUID uuid) {
        return isOnline(source, uuid)
                ? " §a● En ligne"
                : " §8● Hors-ligne";
    }

    // ===================================
    // REGISTER
    // ===================================

    public static void register(CommandDispatcher<class_2168> dispatcher) {

        // Both branches below attach to literal "clan" then "info", and Brigadier merges
        // same-named literal children into one node, so /clan info runs the no-argument executor
        // and also accepts the name argument.
        dispatcher.register(
                class_2170.method_9247("clan")

                        // /clan info (son clan)
                        .then(
                                class_2170.method_9247("info")

                                        .executes(context -> {

                                            class_3222 player =
                                                    context.getSource().method_44023();

                                            // A source with no player has no own clan to look up,
                                            // so it gets a red message and 0 marks the command as
                                            // failed.
                                            if (player == null) {
                                                context.getSource().method_9213(
                                                        class_2561.method_43470("§cCette commande doit être exécutée par un joueur.")
                                                );
                                                return 0;
                                            }

                                            Clan clan = ClanMod.CLAN_MANAGER.getClanOf(player.method_5667());

                                            // Null means the caller's UUID belongs to no clan, and
                                            // the message points to the named form instead.
                                            if (clan == null) {
                                                context.getSource().method_9213(
                                                        class_2561.method_43470("§cTu n'es dans aucun clan. " +
                                                                "Utilise §f/clan info <nom>§c pour voir un autre clan.")
                                                );
                                                return 0;
                                            }

                                            sendInfo(context.getSource(), clan);
                                            return 1;
                                        })
                        )

                        // /clan info <nom>
                        .then(
                                class_2170.method_9247("info")
                                        .then(
                                                class_2170.method_9244("name", StringArgumentType.string())

                                                        .executes(context -> {

                                                            // StringArgumentType.string() accepts one word or a
                                                            // quoted phrase, so a clan name with spaces must be
                                                            // typed in quotes.
                                                            String name =
                                                                    StringArgumentType.getString(context, "name");

                                                            // A null result gives the not-found message,
                                                            // whatever the reason for the miss.
                                                            Clan clan =
                                                                    ClanMod.CLAN_MANAGER.getClanByName(name);

                                                            if (clan == null) {
                                                                context.getSource().method_9213(
                                                                        class_2561.method_43470("§cClan introuvable.")
                                                                );
                                                                return 0;
                                                            }

                                                            sendInfo(context.getSource(), clan);
                                                            return 1;
                                                        })
                                        )
                        )
        );
    }

    // ===================================
    // INFO CLEAN + ONLINE/OFFLINE
    // ===================================

    private static void sendInfo(class_2168 source, Clan clan) {

        // Count online members
        int onlineCount = 0;
        // The numerator counts online UUIDs from getAllMembers and the denominator is
        // getMemberCount, e.g. three of seven connected prints "3/7".
        for (UUID uuid : clan.getAllMembers()) {
            if (isOnline(source, uuid)) onlineCount++;
        }

        source.method_45068(class_2561.method_43470("§6===== CLAN INFO ====="));

        source.method_45068(class_2561.method_43470("§eNom: §f" + clan.getName()));

        // A null bonus is shown as grey "Aucun" instead of the text "null".
        source.method_45068(class_2561.method_43470("§eBonus: §f" +
                (clan.getBonus() != null ? clan.getBonus() : "§7Aucun")));

        source.method_45068(class_2561.method_43470("§eEn ligne: §f" + onlineCount + "/" + clan.getMemberCount()));

        // Leader
        source.method_45068(class_2561.method_43470(
                "§eLeader: §c" + getName(source, clan.getLeader()) + statusTag(source, clan.getLeader())
        ));

        // Officers
        source.method_45068(class_2561.method_43470("§eOfficiers:"));

        // An empty officer set prints one placeholder line and the loop below then prints nothing,
        // so the section never appears blank.
        if (clan.getOfficers().isEmpty()) {
            source.method_45068(class_2561.method_43470(" §7- Aucun"));
        }

        for (UUID uuid : clan.getOfficers()) {
            source.method_45068(class_2561.method_43470(" §7- §b" + getName(source, uuid) + statusTag(source, uuid)));
        }

        // Members
        source.method_45068(class_2561.method_43470("§eMembres:"));

        if (clan.getMembers().isEmpty()) {
            source.method_45068(class_2561.method_43470(" §7- Aucun"));
        }

        // Each member line calls getName and statusTag, and each of these queries the player list,
        // so the cost grows with clan size.
        for (UUID uuid : clan.getMembers()) {
            source.method_45068(class_2561.method_43470(" §7- §fMembre §f" + getName(source, uuid) + statusTag(source, uuid)));
        }

        source.method_45068(class_2561.method_43470("§6===================="));
    }
}
