/*
 * Holds one clan's server-side state: a leader with officer and member lists, a tiered chest whose
 * slot container is rebuilt on upgrade or load, banked bronze/silver/gold and passive silver,
 * cumulative stats, allies, a home point and timed researches. Most members are plain accessors
 * that return the live collections, so a caller that changes a returned list, set or map changes
 * the clan itself. Researches run on wall-clock time: startResearch stores an end timestamp, and
 * tickResearch, driven from the server tick, hands each expired entry to a ResearchManager and
 * drops it from the in-progress map.
 */
package com.king.mj;

import com.king.mj.managers.ResearchManager;
import com.king.mj.models.ClanResearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.server.MinecraftServer;

public class Clan {

    /**
     * Slot counts for tier 1 and tier 2 chests; chestSizeForTier maps every tier of 2 or more to
     * the larger one.
     */
    public static final int CHEST_SIZE_T1 = 27;
    public static final int CHEST_SIZE_T2 = 54;

    private String name;
    private UUID leader;
    /**
     * The leader is held in its own field, apart from these two lists, which is why getMemberCount
     * adds one for it.
     */
    private final List<UUID> officers  = new ArrayList<>();
    private final List<UUID> members   = new ArrayList<>();

    private String bonus;
    private String color = "white";

    private int chestTier = 1;
    /**
     * Starts at the tier-1 size to match chestTier = 1; upgradeChest and loadChest replace this
     * container rather than resizing it.
     */
    private class_1277 chestInventory = new class_1277(CHEST_SIZE_T1);

    /** Quantités brutes de bronze/silver/gold stockées dans la banque du clan. */
    private long storedBronze;
    private long storedSilver;
    private long storedGold;

    /** Revenu silver accumulé depuis les bonus passifs. */
    private long passiveSilver;

    private long totalPlaytime;
    private int totalBlocksBroken;
    private long lastIncomeTick;

    private long totalMoney;
    private int  totalKills;
    private int  totalBlocksPlaced;

    private long lastSpyTime;
    private long lastSendTime;
    private long lastAnnounceTime = 0;

    /**
     * Per-player values that getContribution reads with a default of 0; getContributionMap hands
     * out this live map.
     */
    private final Map<UUID, Long>   contributionSeconds = new HashMap<>();
    /**
     * Cached display names by UUID, read through getPlayerName.
     */
    private final Map<UUID, String> playerNames         = new HashMap<>();

    private final Set<String> unlockedResearches = new HashSet<>();
    /**
     * Ally clan names stored lowercased through addAlly, so isAlly matches regardless of case.
     */
    private final Set<String> allies = new HashSet<>();

    private boolean chatEnabled = true;

    private String homeDimension;
    private double homeX, homeY, homeZ;
    private float  homeYaw, homePitch;
    /**
     * Set only by setHome from whether the dimension is non-null; the coordinate fields keep their
     * last values even while it is false.
     */
    private boolean homeSet = false;

    public Clan(String name, UUID leader) {
        this.name   = name;
        this.leader = leader;
    }

    // ── Helpers joueur ──────────────────────────────────────────────────────

    public boolean isMember(UUID u)   { return leader.equals(u) || officers.contains(u) || members.contains(u); }
    public boolean isLeader(UUID u)   { return leader.equals(u); }
    public boolean isOfficer(UUID u)  { return officers.contains(u); }
    public boolean canManage(UUID u)  { return leader.equals(u) || officers.contains(u); }
    /**
     * Counts the leader plus both lists; addMember uses this for its cap of four.
     */
    public int getMemberCount()       { return 1 + officers.size() + members.size(); }

    // ── Cooldowns ────────────────────────────────────────────────────────────

    public long getLastSpyTime()          { return lastSpyTime; }
    public void setLastSpyTime(long t)    { this.lastSpyTime = t; }
    public long getLastSendTime()         { return lastSendTime; }
    public void setLastSendTime(long t)   { this.lastSendTime = t; }
    public long getLastAnnounceTime()     { return lastAnnounceTime; }
    public void setLastAnnounceTime(long t){ this.lastAnnounceTime = t; }

    // ── Contributions ────────────────────────────────────────────────────────

    public Map<UUID, Long> getContributionMap() { return contributionSeconds; }
    public long getContribution(UUID uuid)      { return contributionSeconds.getOrDefault(uuid, 0L); }
    public void setContribution(UUID uuid, long t) { contributionSeconds.put(uuid, t); }

    // ── Membres ──────────────────────────────────────────────────────────────

    public List<UUID> getAllMembers() {
        List<UUID> all = new ArrayList<>();
        // Builds a fresh list on each call with the leader first, then officers, then members, so
        // changing it does not change the clan.
        all.add(leader); all.addAll(officers); all.addAll(members);
        return all;
    }

    public boolean addMember(UUID u) {
        // Refuses once four people, leader included, are in the clan, or if the UUID already holds
        // any rank; e.g. leader + 1 officer + 2 members = 4 refuses a fifth.
        if (getMemberCount() >= 4 || isMember(u)) return false;
        members.add(u);
        return true;
    }

    public boolean removeMember(UUID u) {
        if (leader.equals(u)) return false;
        // The non-short-circuit | makes both removals run, so the UUID is taken out of each list;
        // the result is true if either removal happened. The leader cannot be removed here and
        // must first hand over leadership.
        return officers.remove(u) | members.remove(u);
    }

    public void promoteToOfficer(UUID u) {
        // Removing from members first keeps a promoted member from sitting in both lists; the
        // leader is not added as an officer.
        members.remove(u);
        if (!officers.contains(u) && !leader.equals(u)) officers.add(u);
    }

    public void demoteToMember(UUID u) {
        // Acts only if the UUID was an officer; that removal in the condition happens even when
        // the later checks fail.
        if (officers.remove(u) && !members.contains(u) && !leader.equals(u)) members.add(u);
    }

    public void transferLeadership(UUID newLeader) {
        // The new leader is taken out of both rank lists before the swap, and the outgoing leader
        // stays in the clan as an officer.
        officers.remove(newLeader);
        members.remove(newLeader);
        officers.add(leader);
        leader = newLeader;
    }

    // ── Recherches ────────────────────────────────────────────────────────────

    public Set<String> getUnlockedResearches()         { return unlockedResearches; }
    public void addUnlockedResearch(String id)         { unlockedResearches.add(id); }
    public boolean hasResearch(String id)              { return unlockedResearches.contains(id); }

    // ── Alliés ────────────────────────────────────────────────────────────────

    public Set<String> getAllies()              { return allies; }
    public void addAlly(String clanName)        { allies.add(clanName.toLowerCase()); }
    public boolean isAlly(String clanName)      { return allies.contains(clanName.toLowerCase()); }


    public boolean isHomeSet() { return homeSet; }

    public void setHome(String dim, double x, double y, double z, float yaw, float pitch) {
        homeDimension = dim; homeX = x; homeY = y; homeZ = z;
        // homeSet follows the dimension: calling with a null dimension clears the home while
        // keeping the stored coordinates.
        homeYaw = yaw; homePitch = pitch; homeSet = dim != null;
    }
    public String getHomeDimension() { return homeDimension; }
    public double getHomeX() { return homeX; } public double getHomeY() { return homeY; } public double getHomeZ() { return homeZ; }
    public float  getHomeYaw() { return homeYaw; } public float getHomePitch() { return homePitch; }

    // ── Chat de clan ──────────────────────────────────────────────────────────

    public boolean isChatEnabled()            { return chatEnabled; }
    public void setChatEnabled(boolean v)     { this.chatEnabled = v; }

    // ── Stats ─────────────────────────────────────────────────────────────────

    public void addMoney(long v) { this.totalMoney += v; }
    public void addKill()        { this.totalKills++;     }
    public void addBlockPlaced() { this.totalBlocksPlaced++; }

    /** Valeur totale de la banque du clan en silver (stored bronze/silver/gold uniquement) */
    public long getWealthInSilver() {
        // Converts to silver with 1 gold = 100 silver and 100 bronze = 1 silver, truncating
        // leftover bronze; e.g. 250 bronze, 3 silver and 2 gold give 2 + 3 + 200 = 205.
        // passiveSilver is not counted.
        return storedSilver + storedGold * 100 + storedBronze / 100;
    }

    // ── Identité ──────────────────────────────────────────────────────────────

    public String getName()   { return name; }
    public void setName(String name) { this.name = name; }
    public UUID getLeader()          { return leader; }
    public List<UUID> getOfficers()  { return officers; }
    public List<UUID> getMembers()   { return members; }

    public String getBonus()           { return bonus; }
    public void setBonus(String b)     { this.bonus = b; }
    public String getColor()           { return color; }
    public void setColor(String c)     { this.color = c; }

    // ── Coffre ────────────────────────────────────────────────────────────────

    public class_1277 getChestInventory() { return chestInventory; }

    /** Snapshot sérialisable de tous les items (slots vides inclus). */
    public List<class_1799> getChest() {
        // Uses the container's slot count so the snapshot has one entry per slot, empty ones
        // included, in slot order.
        int size = chestInventory.method_5439();
        List<class_1799> snap = new ArrayList<>(size);
        for (int i = 0; i < size; i++) snap.add(chestInventory.method_5438(i));
        return snap;
    }

    public int getChestTier()             { return chestTier; }
    public void setChestTier(int tier)    { this.chestTier = tier; }

    public static int chestSizeForTier(int tier) {
        // Tiers of 2 or more give 54 slots; anything lower, including 0 or negatives, gives 27.
        return tier >= 2 ? CHEST_SIZE_T2 : CHEST_SIZE_T1;
    }

    public boolean upgradeChest(int newTier) {
        // Only upgrades are accepted; the same or a lower tier returns false and leaves the chest
        // untouched.
        if (newTier <= chestTier) return false;
        int newSize = chestSizeForTier(newTier);
        class_1277 bigger = new class_1277(newSize);
        // Copies the first min(old, new) slots by index; e.g. tier 1 to 2 copies 27 slots into a
        // 54-slot container and leaves slots 27 to 53 empty.
        for (int i = 0; i < chestInventory.method_5439() && i < newSize; i++)
            bigger.method_5447(i, chestInventory.method_5438(i));
        chestInventory = bigger;
        // Tier 3 and above still produce 54 slots, but chestTier records the number that was asked
        // for.
        chestTier = newTier;
        return true;
    }

    public void loadChest(List<class_1799> items) {
        // Sizes the container from the current chestTier, so when restoring a clan setChestTier
        // must run before loadChest; items past that size are dropped and a shorter list leaves
        // the remaining slots empty.
        int size = chestSizeForTier(chestTier);
        class_1277 inv = new class_1277(size);
        for (int i = 0; i < items.size() && i < size; i++) inv.method_5447(i, items.get(i));
        chestInventory = inv;
    }

    // ── Stats ─────────────────────────────────────────────────────────────────

    public long getTotalMoney()        { return totalMoney; }
    public int  getTotalKills()        { return totalKills; }
    public int  getTotalBlocksPlaced() { return totalBlocksPlaced; }
    public void setTotalMoney(long v)  { totalMoney = v; }
    public void setTotalKills(int v)   { totalKills = v; }
    public void setTotalBlocksPlaced(int v)  { totalBlocksPlaced = v; }

    // ── Monnaies stockées ──────────────────────────────────────────────────────

    public long getStoredBronze()             { return storedBronze; }
    public void setStoredBronze(long v)       { storedBronze = v; }
    public void addStoredBronze(long v)       { storedBronze += v; }

    public long getStoredSilver()             { return storedSilver; }
    public void setStoredSilver(long v)       { storedSilver = v; }
    public void addStoredSilver(long v)       { storedSilver += v; }

    public long getStoredGold()               { return storedGold; }
    public void setStoredGold(long v)         { storedGold = v; }
    public void addStoredGold(long v)         { storedGold += v; }

    // ── Revenu passif silver ───────────────────────────────────────────────────

    /** Silver accumulé par les bonus passifs. */
    public long getPassiveSilver()           { return passiveSilver; }
    public void setPassiveSilver(long v)     { passiveSilver = v; }
    public void addPassiveSilver(long v)     { passiveSilver += v; }

    // ── Temps de jeu cumulé ────────────────────────────────────────────────────

    public long getTotalPlaytime()               { return totalPlaytime; }
    public void setTotalPlaytime(long v)         { this.totalPlaytime = v; }
    public void addPlaytime(long seconds)        { this.totalPlaytime += seconds; }

    // ── Blocs minés cumulés ────────────────────────────────────────────────────

    public int getTotalBlocksBroken()            { return totalBlocksBroken; }
    public void setTotalBlocksBroken(int v)      { this.totalBlocksBroken = v; }
    public void addBlockBroken()                 { this.totalBlocksBroken++; }

    // ── Tick économique ────────────────────────────────────────────────────────

    public long getLastIncomeTick()              { return lastIncomeTick; }
    public void setLastIncomeTick(long v)        { this.lastIncomeTick = v; }

    public void setPlayerName(UUID uuid, String name) { playerNames.put(uuid, name); }
    /**
     * Unknown UUIDs get a fixed placeholder name rather than null.
     */
    public String getPlayerName(UUID uuid) { return playerNames.getOrDefault(uuid, "Inconnu"); }

    // ── Recherches en cours ───────────────────────────────────────────────────

    /** id → timestamp de fin (System.currentTimeMillis()) */
    private final Map<String, Long> researchInProgress = new HashMap<>();

    /**
     * Maps research id to its end time in epoch milliseconds; this is the live map.
     */
    public Map<String, Long> getResearchInProgress() { return researchInProgress; }

    public boolean isResearching(ClanResearch r) {
        return researchInProgress.containsKey(r.getId());
    }

    /** Lance une recherche. Retourne false si déjà en cours. */
    public boolean startResearch(ClanResearch r) {
        // A research already running keeps its original end time, and starting it again returns
        // false.
        if (researchInProgress.containsKey(r.getId())) return false;
        // The 1000L literal makes the multiplication long so large durations cannot overflow int;
        // e.g. 90 seconds started at time T ends at T + 90000.
        researchInProgress.put(r.getId(), System.currentTimeMillis() + r.getResearchTimeSeconds() * 1000L);
        return true;
    }

    /** Retourne le nombre de ms restantes (ou -1 si aucune recherche en cours). */
    public long getResearchRemainingMs(ClanResearch r) {
        Long end = researchInProgress.get(r.getId());
        // Clamped at 0 so a research that has expired but not yet been handled by tickResearch
        // reads 0, not a negative value; -1 means the id is not in progress.
        return end != null ? Math.max(0, end - System.currentTimeMillis()) : -1;
    }

    /** Purge toutes les recherches en cours. */
    public void clearResearchInProgress() {
        researchInProgress.clear();
    }

    /** Appelé chaque seconde depuis le tick serveur — termine les recherches expirées. */
    public void tickResearch(ResearchManager rm, MinecraftServer server) {
        // Reads the clock once so every entry in this pass is judged against the same instant.
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> it = researchInProgress.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (now >= entry.getValue()) {
                // An id that no longer resolves to a ClanResearch is still removed below, just
                // without completion.
                ClanResearch r = ClanResearch.fromId(entry.getKey());
                if (r != null) rm.completeResearch(this, r, server);
                // Removing through the iterator keeps the walk over the map valid, avoiding a
                // ConcurrentModificationException; each entry goes only after completeResearch has
                // returned.
                it.remove();
            }
        }
    }
}
