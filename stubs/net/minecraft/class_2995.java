// Stand-in for Minecraft's ServerScoreboard: teams by name, and the team of each score holder.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nothing is sent to players or saved here, unlike the server's scoreboard, which sends team
 * packets and marks itself dirty on each change.
 */
public class class_2995 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamOf = new HashMap<>();

    public class_268 method_1153(String name) { return teams.get(name); }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public class_268 method_1164(String scoreHolderName) { return teamOf.get(scoreHolderName); }

    public Collection<class_268> method_1159() { return teams.values(); }

    public boolean method_1172(String scoreHolderName, class_268 team) {
        class_268 old = teamOf.get(scoreHolderName);
        if (old != null) old.members.remove(scoreHolderName);
        teamOf.put(scoreHolderName, team);
        return team.members.add(scoreHolderName);
    }

    public void method_1157(String scoreHolderName, class_268 team) {
        if (teamOf.get(scoreHolderName) != team)
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.method_1197() + "'.");
        teamOf.remove(scoreHolderName);
        team.members.remove(scoreHolderName);
    }

    public void method_1191(class_268 team) {
        teams.remove(team.method_1197());
        for (String member : team.members) teamOf.remove(member);
        team.members.clear();
    }
}
