/*
 * Keeps clan warp points in memory in two parallel maps, both keyed by lower-cased clan name and
 * then lower-cased warp name. One map holds the block position and the other the world. setWarp
 * writes both maps, while teleportToWarp finds the position through getWarp and then reads the
 * world from the second map. Only a clan member allowed to manage the clan can set a warp, and
 * each clan holds at most one.
 */
package com.king.mj.managers;

import com.king.mj.Clan;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class ClanWarpManager {

    // clanName → (warpName → BlockPos)
    private final Map<String, Map<String, class_2338>> warps = new HashMap<>();
    // clanName → (warpName → monde du warp)
    private final Map<String, Map<String, class_3218>> warpWorlds = new HashMap<>();
    private final ClanManager clanManager;

    public ClanWarpManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    public boolean setWarp(UUID playerUuid, String warpName, class_2338 pos, class_3218 world) {
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null) return false;
        if (!clan.canManage(playerUuid)) return false;
        String clanKey = clan.getName().toLowerCase();
        Map<String, class_2338> clanWarps = warps.computeIfAbsent(clanKey, k -> new HashMap<>());
        // Caps each clan at one warp: a second setWarp fails even under the same name, so changing
        // it needs removeWarp first.
        if (clanWarps.size() >= 1) return false;
        clanWarps.put(warpName.toLowerCase(), pos);
        warpWorlds.computeIfAbsent(clanKey, k -> new HashMap<>()).put(warpName.toLowerCase(), world);
        return true;
    }

    public boolean removeWarp(String clanName, String warpName) {
        String clanKey = clanName.toLowerCase();
        Map<String, class_2338> clanWarps = warps.get(clanKey);
        if (clanWarps == null) return false;
        // Only the position entry is removed; the world entry stays in warpWorlds, but lookups go
        // through the position map first, and a later setWarp under the same name overwrites it.
        return clanWarps.remove(warpName.toLowerCase()) != null;
    }

    public Set<String> getWarpNames(String clanName) {
        Map<String, class_2338> clanWarps = warps.get(clanName.toLowerCase());
        // Returns the map's live key set, so it reflects later changes, and its names are
        // lower-cased; a clan with no warps gets an immutable empty set.
        return clanWarps == null ? Set.of() : clanWarps.keySet();
    }

    public class_2338 getWarp(String clanName, String warpName) {
        Map<String, class_2338> clanWarps = warps.get(clanName.toLowerCase());
        if (clanWarps == null) return null;
        return clanWarps.get(warpName.toLowerCase());
    }

    public void teleportToWarp(class_3222 player, String clanName, String warpName) {
        class_2338 pos = getWarp(clanName, warpName);
        if (pos == null) {
            player.method_7353(class_2561.method_43470("§cWarp non trouvé."), false);
            return;
        }
        // The world lookup relies on setWarp having filled both maps for this key; +0.5 on x and z
        // centres the player in the block, and +1 on y places them on top of it.
        player.method_14251(warpWorlds.get(clanName.toLowerCase()).get(warpName.toLowerCase()),
                pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5,
                player.method_36454(), player.method_36455());
        player.method_7353(class_2561.method_43470("§aTP au warp §6" + warpName), false);
    }
}
