/*
 * Keeps every clan in memory under its lowercased name and maps each player's UUID to that key, so
 * a lookup by player runs UUID → key → Clan through two HashMaps that every mutator must keep in
 * step. Each command method resolves the caller's clan through playerClan, checks the caller's
 * rank on the Clan, changes it, and then calls save(). save() rewrites clans.json in the Fabric
 * config folder as one JSON array of clan objects. load(), run once from the constructor, rebuilds
 * both maps from that file.
 */
package com.king.mj.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.models.ClanResearch;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2522;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ClanManager {

    /**
     * Only canInvite reads this limit; addAcceptedMember relies on the boolean returned by
     * Clan.addMember instead.
     */
    private static final int MAX_MEMBERS = 4;

    // clan name (lowercase) -> Clan
    private final Map<String, Clan> clansByName  = new HashMap<>();
    // uuid -> clan name key
    private final Map<UUID, String> playerClan   = new HashMap<>();

    // cooldowns (kept in memory, not persisted)
    private final Map<UUID, Long> lastTransfer = new HashMap<>();
    /**
     * Nothing in this class reads or writes these maps; other code fills them through the getters
     * below.
     */
    private final Map<UUID, Long> lastSpy      = new HashMap<>();
    private final Map<UUID, Long> joinTimes    = new HashMap<>();
    /**
     * The getters hand out the backing HashMaps themselves, so a caller's puts and removes change
     * this manager's state directly.
     */
    public Map<UUID, Long> getLastTransfer() { return lastTransfer; }
    public Map<UUID, Long> getLastSpy()       { return lastSpy; }
    public Map<UUID, Long> getJoinTimes() { return joinTimes; }

    private final Path dataFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The directory is created before load() runs so that save() can later write into it. A
     * failure there is only printed, and construction goes on with the same file path.
     */
    public ClanManager() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("clanmod");
        try { Files.createDirectories(dir); } catch (IOException e) { e.printStackTrace(); }
        dataFile = dir.resolve("clans.json");
        load();
    }

    // ─── CREATE ─────────────────────────────────────────────────────────────

    public ClanError createClan(MinecraftServer server, UUID leader, String name) {
        // Both membership and name checks run before any coins are taken, so a refused creation
        // costs nothing. Names are compared lowercased, so "Alpha" and "alpha" collide.
        if (playerClan.containsKey(leader)) return ClanError.ALREADY_IN_CLAN;
        if (clansByName.containsKey(name.toLowerCase())) return ClanError.NAME_TAKEN;

        // A null result from this lookup means the leader has no online entry; that is reported as
        // PLAYER_OFFLINE before any coins are touched.
        class_3222 player = server.method_3760().method_14602(leader);
        if (player == null) return ClanError.PLAYER_OFFLINE;

        // coins only — bypass skips the cost
        boolean bypassing = ClanMod.BYPASS_MANAGER.isBypassing(leader);
        // The 50-coin check comes before the removal, so a player with 49 coins gets
        // NOT_ENOUGH_MONEY and keeps them.
        if (!bypassing) {
            if (!CoinUtil.hasCoins(player, 50)) return ClanError.NOT_ENOUGH_MONEY;
            CoinUtil.removeCoins(player, 50);
        }

        Clan clan = new Clan(name, leader);
        clan.setPlayerName(leader, player.method_7334().getName());

        // Every new clan starts with the ACHAT_CLAN research already unlocked.
        clan.getUnlockedResearches().add(ClanResearch.ACHAT_CLAN.getId());

        // The same lowercased key goes into both maps; getClanOf depends on them agreeing.
        clansByName.put(name.toLowerCase(), clan);
        playerClan.put(leader, name.toLowerCase());

        save();
        return ClanError.SUCCESS;
    }

    /**
     * This overload requires the leader to be online and charges 5 coins. Unlike createClan, it
     * has no bypass check.
     */
    public ClanError renameClan(MinecraftServer server, UUID leader, String newName) {
        // Must be in a clan and be the leader
        String key = playerClan.get(leader);
        if (key == null) return ClanError.NOT_IN_CLAN;
        Clan clan = clansByName.get(key);
        if (clan == null) return ClanError.NOT_IN_CLAN;
        if (!clan.isLeader(leader)) return ClanError.NOT_LEADER;
        // New name must not already be taken (unless it's the same name)
        String newKey = newName.toLowerCase();
        // A case-only rename, such as "alpha" to "Alpha", keeps the same key and passes this
        // check.
        if (!newKey.equals(key) && clansByName.containsKey(newKey)) return ClanError.NAME_TAKEN;
        // Find leader online and take 5 coins
        class_3222 player = server.method_3760().method_14602(leader);
        if (player == null) return ClanError.PLAYER_OFFLINE;
        if (!CoinUtil.hasCoins(player, 5)) return ClanError.NOT_ENOUGH_MONEY;
        CoinUtil.removeCoins(player, 5);
        // Rename in data structures
        clansByName.remove(key);
        clan.setName(newName);
        clansByName.put(newKey, clan);
        // Update all member mappings to the new key
        for (UUID member : clan.getAllMembers()) playerClan.put(member, newKey);
        save();
        return ClanError.SUCCESS;
    }

    // ─── DISBAND ────────────────────────────────────────────────────────────

    public boolean disbandClan(UUID leader) {
        // Only the leader can disband; any other caller, or a player with no clan, gets false and
        // nothing changes.
        String key = playerClan.get(leader);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.isLeader(leader)) return false;

        // All member mappings are dropped before the clan itself, so no UUID is left pointing at a
        // removed key.
        clan.getAllMembers().forEach(playerClan::remove);
        clansByName.remove(key);
        save();
        return true;
    }

    // ─── MEMBERSHIP ─────────────────────────────────────────────────────────

    /**
     * Pre-checks an invitation and returns an error message, or null if valid.
     */
    public String canInvite(UUID inviter, UUID target) {
        // The checks run in order and the first one that fails supplies the returned chat message.
        // For example, an officer inviting into a full clan gets the "4/4" message, while a plain
        // member gets the permission message first.
        String key = playerClan.get(inviter);
        if (key == null) return "§cTu n'es dans aucun clan.";
        Clan clan = clansByName.get(key);
        if (clan == null) return "§cClan introuvable.";
        if (!clan.canManage(inviter)) return "§cTu n'as pas la permission d'inviter (chef ou officier requis).";
        if (playerClan.containsKey(target)) return "§cCe joueur est déjà dans un clan.";
        if (clan.getMemberCount() >= MAX_MEMBERS) return "§cTon clan est déjà plein (4/4).";
        return null;
    }

    /**
     * Takes the stored map key, not a display name, so callers must pass the already lowercased
     * key, as getClanByKey does.
     */
    public boolean addAcceptedMember(String clanKey, UUID target, String playerName) {
        Clan clan = clansByName.get(clanKey);
        if (clan == null) return false;
        // Re-check at accept time (clan could have filled up while invite was pending)
        if (playerClan.containsKey(target)) return false;
        if (!clan.addMember(target)) return false;
        clan.setPlayerName(target, playerName);
        playerClan.put(target, clanKey);
        save();
        return true;
    }

    public Clan getClanByKey(String key) { return clansByName.get(key); }

    /**
     * The leader is refused here and must disband or transfer leadership first.
     */
    public boolean leaveClan(UUID uuid) {
        String key = playerClan.get(uuid);
        if (key == null) return false;
        Clan clan  = clansByName.get(key);
        if (clan == null || clan.isLeader(uuid)) return false;
        clan.removeMember(uuid);
        playerClan.remove(uuid);
        save();
        return true;
    }

    public Clan getClan(String name) { return clansByName.get(name.toLowerCase()); }

    /**
     * Leader or officer may fire, as decided by canManage, but the leader can never be the target.
     */
    public boolean firePlayer(UUID manager, UUID target) {
        String key = playerClan.get(manager);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.canManage(manager)) return false;
        if (clan.isLeader(target)) return false; // can't fire leader
        if (!clan.isMember(target)) return false;
        clan.removeMember(target);
        playerClan.remove(target);
        save();
        return true;
    }

    public boolean promotePlayer(UUID leader, UUID target) {
        String key = playerClan.get(leader);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.isLeader(leader)) return false;
        if (!clan.isMember(target)) return false;
        clan.promoteToOfficer(target);
        save();
        return true;
    }

    public boolean demotePlayer(UUID leader, UUID target) {
        String key = playerClan.get(leader);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.isLeader(leader)) return false;
        if (!clan.isOfficer(target)) return false;
        clan.demoteToMember(target);
        save();
        return true;
    }

    /**
     * The clan key stays the same, so neither map needs updating; only the Clan's own roles
     * change.
     */
    public boolean transferLeadership(UUID currentLeader, UUID target) {
        String key = playerClan.get(currentLeader);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.isLeader(currentLeader)) return false;
        if (!clan.isMember(target)) return false;
        clan.transferLeadership(target);
        save();
        return true;
    }

    public boolean setBonus(UUID manager, String bonusId) {
        String key = playerClan.get(manager);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.canManage(manager)) return false;
        clan.setBonus(bonusId);
        save();
        return true;
    }

    /**
     * This overload charges nothing and does not need the leader online. It returns a chat error
     * message, or null on success, instead of a ClanError.
     */
    public String renameClan(UUID leader, String newName) {
        String key = playerClan.get(leader);
        if (key == null) return "§cTu n'es dans aucun clan.";
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.isLeader(leader)) return "§cSeul le chef peut renommer le clan.";
        String newKey = newName.toLowerCase();
        if (!newKey.equals(key) && clansByName.containsKey(newKey)) return "§cCe nom est déjà pris.";
        clansByName.remove(key);
        clan.setName(newName);
        clansByName.put(newKey, clan);
        // update all player mappings
        for (UUID member : clan.getAllMembers()) {
            playerClan.put(member, newKey);
        }
        save();
        return null; // null = success
    }

    public boolean setClanColor(UUID manager, String colorId) {
        String key = playerClan.get(manager);
        if (key == null) return false;
        Clan clan = clansByName.get(key);
        if (clan == null || !clan.canManage(manager)) return false;
        clan.setColor(colorId);
        save();
        return true;
    }

    // ─── QUERIES ────────────────────────────────────────────────────────────

    public Clan getClanOf(UUID uuid) {
        String k = playerClan.get(uuid);
        return k != null ? clansByName.get(k) : null;
    }

    public Clan getClanByName(String name)    { return clansByName.get(name.toLowerCase()); }
    public boolean isInClan(UUID uuid)        { return playerClan.containsKey(uuid); }
    /**
     * Returns the HashMap's live values view, so later creations and disbands show through it.
     */
    public Collection<Clan> getAllClans()      { return clansByName.values(); }

    // ─── STATS TICK ─────────────────────────────────────────────────────────

    public void addKill(UUID uuid)  { Clan c = getClanOf(uuid); if (c != null) c.addKill(); }
    /**
     * Like addKill and the counters below, this does not call save(); the change reaches disk on
     * the next save() from any mutator or payHourly.
     */
    public void addBlockPlaced(UUID uuid) { Clan c = getClanOf(uuid); if (c != null) c.addBlockPlaced(); }

    /** Pays every clan 2 silver per member, +20% with the "suprematie" research. */
    public void payHourly(MinecraftServer server) {
        // Income is 2 per member, and the research bonus truncates toward zero through the long
        // cast. For example, 3 members give 6, then 6 × 1.2 = 7.2, which becomes 7; 4 members give
        // 8, then 9.6, which becomes 9.
        for (Clan c : clansByName.values()) {
            int memberCount = c.getMemberCount();
            long income = memberCount * 2L; // 2 Argent per member

            if (c.hasResearch("suprematie")) {
                income = (long)(income * 1.2); // +20%
            }

            c.addPassiveSilver(income);
            // The same amount goes both to the passive silver total and to the clan's total money.
            c.addMoney(income); // also counts toward total money
        }
        save();
    }


    public void addBlockBroken(UUID uuid) {
        Clan c = getClanOf(uuid);
        if (c != null) c.addBlockBroken();
    }
    public void addPlaytime(UUID uuid, long seconds) {
        Clan c = getClanOf(uuid);
        if (c != null) c.addPlaytime(seconds);
    }

    /**
     * Deletes a clan's home location.
     */
    public boolean deleteClanHome(String clanName) {
        // The lookup lowercases the name, so any capitalisation finds the clan. The home is
        // cleared by passing a null dimension and zero coordinates.
        Clan clan = getClanByName(clanName);
        if (clan == null) return false;
        clan.setHome(null, 0, 0, 0, 0, 0);
        save();
        return true;
    }

    // ─── PERSISTENCE ────────────────────────────────────────────────────────

    public void save() {
        // Rebuilds the whole file on every call, so the cost grows with the number of clans and
        // their chests. Each clan becomes one JSON object in the root array.
        JsonArray root = new JsonArray();
        for (Clan c : clansByName.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("storedBronze",   c.getStoredBronze());
            o.addProperty("storedSilver",   c.getStoredSilver());
            o.addProperty("storedGold",     c.getStoredGold());
            o.addProperty("passiveSilver",  c.getPassiveSilver());
            o.addProperty("name",              c.getName());
            // The leader is stored on its own; load() passes it to the Clan constructor and
            // registers it in playerClan separately from the officers and members arrays.
            o.addProperty("leader",            c.getLeader().toString());
            o.addProperty("bonus",             c.getBonus());
            o.addProperty("color",             c.getColor());
            // allies
            JsonArray allies = new JsonArray();
            for (String ally : c.getAllies()) allies.add(ally);
            o.add("allies", allies);
            // home location
            o.addProperty("homeDimension", c.getHomeDimension());
            o.addProperty("homeX",         c.getHomeX());
            o.addProperty("homeY",         c.getHomeY());
            o.addProperty("homeZ",         c.getHomeZ());
            o.addProperty("homeYaw",       c.getHomeYaw());
            o.addProperty("homePitch",     c.getHomePitch());
            o.addProperty("totalMoney", c.getTotalMoney());
            o.addProperty("totalKills",        c.getTotalKills());
            o.addProperty("totalBlocksPlaced", c.getTotalBlocksPlaced());
            o.addProperty("storedSilver", c.getStoredSilver());
            o.addProperty("totalPlaytime", c.getTotalPlaytime());
            o.addProperty("totalBlocksBroken", c.getTotalBlocksBroken());
            o.addProperty("lastIncomeTick", c.getLastIncomeTick());
            o.addProperty("lastSpyTime",       c.getLastSpyTime());
            o.addProperty("chestTier",         c.getChestTier());
            // chest items — serialised as NBT strings via the item stack codec
            JsonArray chestItems = new JsonArray();
            for (class_1799 stack : c.getChest()) {
                // Empty slots are written as JSON null, and failed encodes are too, so the array
                // keeps one entry per chest slot in order.
                if (stack.method_7960()) { chestItems.add(JsonNull.INSTANCE); continue; }
                DataResult<class_2520> encoded =
                        class_1799.field_24671.encodeStart(class_2509.field_11560, stack);
                encoded.result().ifPresentOrElse(
                        nbt -> chestItems.add(nbt.toString()),
                        () -> chestItems.add(JsonNull.INSTANCE)
                );
            }
            o.add("chestItems", chestItems);
            JsonArray officers = new JsonArray();
            c.getOfficers().forEach(u -> officers.add(u.toString()));
            o.add("officers", officers);
            JsonArray members = new JsonArray();
            c.getMembers().forEach(u -> members.add(u.toString()));
            o.add("members", members);
            // contributions map
            JsonObject contributions = new JsonObject();
            for (Map.Entry<UUID, Long> e : c.getContributionMap().entrySet())
                contributions.addProperty(e.getKey().toString(), e.getValue());
            o.add("contributions", contributions);
            // player names: map uuid -> name
            JsonObject names = new JsonObject();
            // Names are saved for every member, leader included, keyed by UUID string.
            for (UUID uuid : c.getAllMembers()) {
                names.addProperty(uuid.toString(), c.getPlayerName(uuid));
            }
            o.add("playerNames", names);
            JsonArray researches = new JsonArray();
            for (String rId : c.getUnlockedResearches()) researches.add(rId);
            o.add("unlockedResearches", researches);
            JsonObject inProgress = new JsonObject();
            c.getResearchInProgress().forEach(inProgress::addProperty);
            o.add("researchInProgress", inProgress);
            root.add(o);
        }
        // Opening the writer truncates the old file. An IOException is only printed, and the
        // in-memory state stays as it was.
        try (Writer w = Files.newBufferedWriter(dataFile)) {
            gson.toJson(root, w);
        } catch (IOException e) { e.printStackTrace(); }
    }

    private void load() {
        // With no file yet, both maps stay empty and the first save() creates it.
        if (!Files.exists(dataFile)) return;
        // Only IOException is caught; a parse error or a bad UUID string propagates out of load()
        // and the constructor.
        try (Reader r = Files.newBufferedReader(dataFile)) {
            JsonArray root = JsonParser.parseReader(r).getAsJsonArray();
            for (JsonElement el : root) {
                JsonObject o  = el.getAsJsonObject();
                String name   = o.get("name").getAsString();
                UUID leader   = UUID.fromString(o.get("leader").getAsString());
                Clan clan     = new Clan(name, leader);
                // restore bonus
                if (o.has("bonus") && !o.get("bonus").isJsonNull())
                    clan.setBonus(o.get("bonus").getAsString());
                if (o.has("color") && !o.get("color").isJsonNull())
                    clan.setColor(o.get("color").getAsString());
                // restore allies
                if (o.has("allies"))
                    for (JsonElement ally : o.getAsJsonArray("allies"))
                        clan.addAlly(ally.getAsString());
                // restore home
                if (o.has("homeDimension"))
                    clan.setHome(
                        o.get("homeDimension").getAsString(),
                        o.has("homeX")     ? o.get("homeX").getAsDouble()    : 0,
                        o.has("homeY")     ? o.get("homeY").getAsDouble()    : 0,
                        o.has("homeZ")     ? o.get("homeZ").getAsDouble()    : 0,
                        o.has("homeYaw")   ? o.get("homeYaw").getAsFloat()   : 0f,
                        o.has("homePitch") ? o.get("homePitch").getAsFloat() : 0f
                    );
                // Missing numeric fields fall back to 0, so files written before a field existed
                // still load.
                clan.setTotalMoney(       o.has("totalMoney")        ? o.get("totalMoney").getAsLong()        : 0);
                clan.setTotalKills(       o.has("totalKills")        ? o.get("totalKills").getAsInt()         : 0);
                clan.setTotalBlocksPlaced(o.has("totalBlocksPlaced") ? o.get("totalBlocksPlaced").getAsInt()  : 0);
                clan.setStoredBronze(o.has("storedBronze") ? o.get("storedBronze").getAsLong() : 0);
                clan.setStoredSilver(o.has("storedSilver") ? o.get("storedSilver").getAsLong() : 0);
                clan.setStoredGold(  o.has("storedGold")   ? o.get("storedGold").getAsLong()   : 0);
                clan.setPassiveSilver(o.has("passiveSilver") ? o.get("passiveSilver").getAsLong() : 0);

                // restore members
                for (JsonElement u : o.getAsJsonArray("officers")) {
                    UUID uuid = UUID.fromString(u.getAsString());
                    clan.promoteToOfficer(uuid);
                    playerClan.put(uuid, name.toLowerCase());
                }
                for (JsonElement u : o.getAsJsonArray("members")) {
                    UUID uuid = UUID.fromString(u.getAsString());
                    clan.addMember(uuid);
                    playerClan.put(uuid, name.toLowerCase());
                }
                // register leader itself in playerClan so isInClan() works
                playerClan.put(leader, name.toLowerCase());

                // The clan is registered before names, chest and research are restored; those
                // later steps mutate the same object, so the map entry ends up complete.
                clansByName.put(name.toLowerCase(), clan);
                // restore player names map
                if (o.has("playerNames")) {
                    JsonObject names = o.getAsJsonObject("playerNames");
                    for (String key : names.keySet()) {
                        clan.setPlayerName(UUID.fromString(key), names.get(key).getAsString());
                    }
                }
                clan.setStoredSilver(  o.has("storedSilver")       ? o.get("storedSilver").getAsLong()       : 0);
                clan.setTotalPlaytime( o.has("totalPlaytime")      ? o.get("totalPlaytime").getAsLong()      : 0);
                clan.setTotalBlocksBroken(o.has("totalBlocksBroken") ? o.get("totalBlocksBroken").getAsInt() : 0);
                clan.setLastIncomeTick(  o.has("lastIncomeTick")    ? o.get("lastIncomeTick").getAsLong()     : 0);
                clan.setLastSpyTime(     o.has("lastSpyTime")       ? o.get("lastSpyTime").getAsLong()        : 0);
                // The chest tier defaults to 1, not 0, when absent.
                clan.setChestTier(       o.has("chestTier")         ? o.get("chestTier").getAsInt()           : 1);
                // restore chest items
                if (o.has("chestItems")) {
                    JsonArray chestItems = o.getAsJsonArray("chestItems");
                    List<class_1799> items = new ArrayList<>();
                    for (JsonElement itemEl : chestItems) {
                        // A null slot and any stack that fails to parse both become
                        // class_1799.field_8037. Each JSON element adds exactly one entry, so slot
                        // positions survive a bad item.
                        if (itemEl.isJsonNull()) { items.add(class_1799.field_8037); continue; }
                        try {
                            class_2487 tag = class_2522.method_10718(itemEl.getAsString());
                            class_1799 stack =
                                    class_1799.field_24671.parse(class_2509.field_11560, tag)
                                            .result().orElse(class_1799.field_8037);
                            items.add(stack);
                        } catch (Exception e) { items.add(class_1799.field_8037); }
                    }
                    // The rebuilt list is handed to loadChest in saved order.
                    clan.loadChest(items);
                }
                // restore contributions
                if (o.has("contributions")) {
                    JsonObject contributions = o.getAsJsonObject("contributions");
                    for (String key : contributions.keySet()) {
                        // Contribution keys are UUID strings and their values are longs, mirroring
                        // the contributions object written by save().
                        clan.setContribution(UUID.fromString(key), contributions.get(key).getAsLong());
                    }
                }
                if (o.has("unlockedResearches")) {
                    for (JsonElement rEl : o.getAsJsonArray("unlockedResearches")) {
                        clan.addUnlockedResearch(rEl.getAsString());
                    }
                }
                if (o.has("researchInProgress")) {
                    JsonObject inProgress = o.getAsJsonObject("researchInProgress");
                    for (String key : inProgress.keySet())
                        clan.getResearchInProgress().put(key, inProgress.get(key).getAsLong());
                }
            }
        } catch (IOException e) { e.printStackTrace(); }
    }
}
