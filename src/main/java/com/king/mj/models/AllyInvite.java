/*
 * Holds one clan's alliance request to another clan: both clans' keys and names, the UUID of the
 * requesting player, and the system time at construction. All fields are final, so the invite
 * never changes once built, and isExpired compares the time since creation with a fixed
 * five-minute window.
 */
package com.king.mj.models;

import java.util.UUID;

public class AllyInvite {
    private final String requesterClanKey;
    private final String requesterClanName;
    private final String targetClanKey;
    private final String targetClanName;
    private final UUID requester;
    /**
     * Wall-clock milliseconds taken in the constructor; isExpired uses it as its only time
     * reference.
     */
    private final long createdAtMs;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final long DURATION_MS = 5 * 60 * 1000L;

    public AllyInvite(String requesterClanKey, String requesterClanName,
                      String targetClanKey, String targetClanName, UUID requester) {
        this.requesterClanKey = requesterClanKey;
        this.requesterClanName = requesterClanName;
        this.targetClanKey = targetClanKey;
        this.targetClanName = targetClanName;
        this.requester = requester;
        this.createdAtMs = System.currentTimeMillis();
    }

    public String getRequesterClanKey() { return requesterClanKey; }
    public String getRequesterClanName() { return requesterClanName; }
    public String getTargetClanKey() { return targetClanKey; }
    public String getTargetClanName() { return targetClanName; }
    public UUID getRequester() { return requester; }

    /**
     * Expiry is inclusive. An invite created at t=1000 counts as expired from t=301000, where the
     * difference equals DURATION_MS.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - createdAtMs >= DURATION_MS;
    }
}
