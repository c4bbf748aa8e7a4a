/*
 * Records one player's invitation of another player into a clan: the clan's key and name, the
 * inviter and target UUIDs, and the creation time. isExpired and getRemainingSeconds measure
 * elapsed time against the same five-minute window, so a countdown can be shown until the invite
 * lapses.
 */
package com.king.mj.models;

import java.util.UUID;

public class ClanInvite {
    private final String clanKey;
    private final String clanName;
    private final UUID inviter;
    private final UUID target;
    private final long createdAtMs;
    public static final long DURATION_MS = 5 * 60 * 1000L;

    public ClanInvite(String clanKey, String clanName, UUID inviter, UUID target) {
        this.clanKey = clanKey;
        this.clanName = clanName;
        this.inviter = inviter;
        this.target = target;
        this.createdAtMs = System.currentTimeMillis();
    }

    public String getClanKey() { return clanKey; }
    public String getClanName() { return clanName; }
    public UUID getInviter() { return inviter; }
    public UUID getTarget() { return target; }
    public long getCreatedAtMs() { return createdAtMs; }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAtMs >= DURATION_MS;
    }

    /**
     * Whole seconds left, truncated and clamped at 0. With 90500 ms elapsed, (300000 - 90500) /
     * 1000 = 209. With 999 ms left it already returns 0, although isExpired is still false.
     */
    public long getRemainingSeconds() {
        long remaining = DURATION_MS - (System.currentTimeMillis() - createdAtMs);
        return Math.max(0, remaining / 1000);
    }
}
