/*
 * Lets a clan member who can manage the clan summon the others to their position. requestTpAll
 * stores one pending request per clan, keyed by the lower-cased clan name, and messages every
 * other online member. A member then calls accept, which finds the clan's request and rejects it
 * if it is older than 60 seconds or its initiator is offline. Otherwise it passes the combat and
 * cooldown gate and hands the teleport to the shared teleport manager. Requests are only ever
 * overwritten here, never removed, so an expired one stays in the map until the clan's next
 * request.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class ClanTpAllManager {

    /**
     * Lifetime of a request; the 60s in the chat message matches this value.
     */
    private static final long EXPIRE_MS = 60_000L;

    private static class Request {
        final UUID initiator;
        final long createdAt;

        Request(UUID initiator) {
            this.initiator = initiator;
            this.createdAt = System.currentTimeMillis();
        }

        /**
         * Strict comparison: a request exactly 60000 ms old is still accepted.
         */
        boolean isExpired() {
            return System.currentTimeMillis() - createdAt > EXPIRE_MS;
        }
    }

    private final Map<String, Request> requests = new HashMap<>();
    private final ClanManager clanManager;

    public ClanTpAllManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    public boolean requestTpAll(class_3222 initiator) {
        Clan clan = clanManager.getClanOf(initiator.method_5667());
        if (clan == null || !clan.canManage(initiator.method_5667())) return false;
        // Replaces any earlier request from the same clan and restarts the 60-second window;
        // lower-casing matches the key accept looks up.
        requests.put(clan.getName().toLowerCase(), new Request(initiator.method_5667()));
        for (UUID memberUuid : clan.getAllMembers()) {
            if (memberUuid.equals(initiator.method_5667())) continue;
            // Members who are offline resolve to null and get no message, but they can still
            // accept if they join before the window closes.
            class_3222 member = initiator.method_5682().method_3760().method_14602(memberUuid);
            if (member != null) {
                member.method_7353(class_2561.method_43470(
                        "§6" + initiator.method_5477().getString() +
                        " §edemande un ralliement ! Tape §a/clan tpall accept §epour te téléporter (60s)."
                ), false);
            }
        }
        return true;
    }

    public void accept(class_3222 player) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) {
            player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
            return;
        }
        Request req = requests.get(clan.getName().toLowerCase());
        if (req == null || req.isExpired()) {
            player.method_7353(class_2561.method_43470("§cAucune demande de ralliement en attente."), false);
            return;
        }
        class_3222 initiator = player.method_5682().method_3760().method_14602(req.initiator);
        if (initiator == null) {
            player.method_7353(class_2561.method_43470("§cLe joueur qui a lancé la demande n'est plus connecté."), false);
            return;
        }
        // Combat + cooldown check
        if (!ClanMod.COMBAT_MANAGER.tryStartTeleport(player)) return;
        // The destination is the initiator's world and coordinates at accept time, not at request
        // time, and the accepting player keeps their own yaw and pitch; tryStartTeleport has
        // already started the cooldown.
        ClanMod.CLAN_TELEPORT_MANAGER.requestTeleport(
                player,
                (class_3218) initiator.method_37908(),
                initiator.method_23317(), initiator.method_23318(), initiator.method_23321(),
                player.method_36454(), player.method_36455()
        );
    }
}
