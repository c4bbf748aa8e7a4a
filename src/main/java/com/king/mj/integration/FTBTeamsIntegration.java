package com.king.mj.integration;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Pont optionnel vers FTB Teams.
 */
public final class FTBTeamsIntegration {

    private FTBTeamsIntegration() {}

    public static UUID getTeamId(class_3222 player) {
        // Returns null when the player has no team. It also returns null on any Throwable,
        // including errors raised when the optional FTB Teams classes cannot be used.
        try {
            Optional<Team> team = FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.method_5667());
            return team.map(Team::getTeamId).orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /** true si les deux joueurs n'appartiennent PAS à une même équipe FTB. */
    public static boolean isDifferentDynasty(class_3222 a, class_3222 b) {
        UUID ta = getTeamId(a);
        UUID tb = getTeamId(b);
        // A failed lookup also yields null. So two teamless players count as different dynasties.
        if (ta == null || tb == null) return true; // au moins un sans équipe
        return !ta.equals(tb);
    }
}
