// Stand-in for FTB Teams' TeamManager: the teams of the players, held in memory.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class TeamManager {
    private final Map<UUID, Team> teamOfPlayer = new HashMap<>();

    public Optional<Team> getTeamForPlayerID(UUID uuid) { return Optional.ofNullable(teamOfPlayer.get(uuid)); }

    public void join(UUID player, Team team) { teamOfPlayer.put(player, team); }
}
