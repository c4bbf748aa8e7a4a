/*
 * Static helpers that each return a new list of the given clans in descending order of one clan
 * statistic. Every comparator puts b before a to reverse the natural order. Each uses Long.compare
 * or Integer.compare rather than subtraction, so large totals cannot overflow the comparison.
 */
package com.king.mj.managers;

import com.king.mj.Clan;

import java.util.Collection;
import java.util.List;

public class ClanLeaderboard {

    /**
     * Example: wealths 500, 1200 and 800 come back as 1200, 800, 500. Stream sorting is stable, so
     * clans with equal wealth keep their input order, and toList returns an unmodifiable list.
     */
    public static List<Clan> sortByWealth(Collection<Clan> clans) {
        return clans.stream()
                .sorted((a, b) ->
                        Long.compare(b.getWealthInSilver(), a.getWealthInSilver()))
                .toList();
    }

    public static List<Clan> sortByMoney(Collection<Clan> clans) {
        return clans.stream()
                .sorted((a, b) ->
                        Long.compare(b.getTotalMoney(), a.getTotalMoney()))
                .toList();
    }

    public static List<Clan> sortByKills(Collection<Clan> clans) {
        return clans.stream()
                .sorted((a, b) ->
                        Integer.compare(b.getTotalKills(), a.getTotalKills()))
                .toList();
    }

    public static List<Clan> sortByBlocksPlaced(Collection<Clan> clans) {
        return clans.stream()
                .sorted((a, b) ->
                        Integer.compare(b.getTotalBlocksPlaced(), a.getTotalBlocksPlaced()))
                .toList();
    }

    public static List<Clan> sortByPlaytime(Collection<Clan> clans) {
        return clans.stream()
                .sorted((a, b) ->
                        Long.compare(b.getTotalPlaytime(), a.getTotalPlaytime()))
                .toList();
    }

    public static List<Clan> sortByBrokenBlocks(Collection<Clan> clans) {
        return clans.stream()
                .sorted((a, b) ->
                        Integer.compare(b.getTotalBlocksBroken(), a.getTotalBlocksBroken()))
                .toList();
    }
}
