// Stand-in for FTB Teams' Team.
package dev.ftb.mods.ftbteams.api;

import java.util.UUID;

public class Team {
    private final UUID teamId;

    public Team(UUID teamId) { this.teamId = teamId; }

    public UUID getTeamId() { return teamId; }
}
