/*
 * Shows each online player's clan as a colored scoreboard-team prefix, with a mark when the clan
 * has allies. init registers two triggers, a counter that refreshes once per 20 server ticks and a
 * refresh on each player join, while refresh lets other code force the same pass. updateAll puts
 * clan members on a team named after their clan, takes hidden or clanless players off clan teams,
 * and deletes clan teams whose clan no longer exists.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.gui.ClanColorMenuHandler;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class TabManager {

    private static final String TEAM_PREFIX = "clan_";

    public static void init() {
        // A one-element array holds the counter because the lambda can only capture effectively
        // final variables.
        int[] ticker = {0};
        // Mise à jour toutes les 20 ticks
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The counter resets on reaching 20, so updateAll runs on every 20th tick rather than
            // every tick.
            if (++ticker[0] < 20) return;
            ticker[0] = 0;
            updateAll(server);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> updateAll(server));
    }

    public static void refresh(MinecraftServer server) {
        updateAll(server);
    }

    private static void updateAll(MinecraftServer server) {
        class_2995 scoreboard = server.method_3845();

        for (class_3222 player : server.method_3760().method_14571()) {
            Clan clan = ClanMod.CLAN_MANAGER.getClanOf(player.method_5667());
            String playerName = player.method_7334().getName();
            boolean hideTag = clan != null && ClanMod.CLAN_HIDE_MANAGER.isHidden(player.method_5667());

            if (clan != null && !hideTag) {
                // Team names are the prefix plus the lowercased clan name, so clans differing only
                // in case share one team.
                String teamName = TEAM_PREFIX + clan.getName().toLowerCase();
                class_268 team = scoreboard.method_1153(teamName);
                if (team == null) team = scoreboard.method_1171(teamName);

                String colorCode = ClanColorMenuHandler.COLOR_CODE.getOrDefault(clan.getColor(), "§f");
                boolean hasAnyAlly = !ClanMod.CLAN_ALLY_MANAGER.getAllies(clan.getName()).isEmpty();
                String allyMark = hasAnyAlly ? "§b⚔§r " : "";
                // The prefix text is set on every pass so color or ally changes show up within one
                // refresh.
                team.method_1138(class_2561.method_43470(allyMark + colorCode + "[" + clan.getName() + "] §r"));

                class_268 currentTeam = scoreboard.method_1164(playerName);
                // A player is moved only when not already on this team, avoiding a reassignment
                // every pass.
                if (currentTeam == null || !currentTeam.method_1197().equals(teamName)) {
                    scoreboard.method_1172(playerName, team);
                }
            } else {
                class_268 currentTeam = scoreboard.method_1164(playerName);
                // Only clan-prefixed teams are left, so teams from other sources stay untouched.
                if (currentTeam != null && currentTeam.method_1197().startsWith(TEAM_PREFIX)) {
                    scoreboard.method_1157(playerName, currentTeam);
                }
            }
        }

        // Nettoie les teams sans clan existant
        for (class_268 team : List.copyOf(scoreboard.method_1159())) {
            // The loop runs over a copy so removing a team does not change the collection being
            // iterated; teams without the prefix are skipped.
            if (!team.method_1197().startsWith(TEAM_PREFIX)) continue;
            String clanName = team.method_1197().substring(TEAM_PREFIX.length());
            // The lookup uses the lowercased name stored in the team name.
            if (ClanMod.CLAN_MANAGER.getClanByName(clanName) == null) {
                scoreboard.method_1191(team);
            }
        }
    }
}
