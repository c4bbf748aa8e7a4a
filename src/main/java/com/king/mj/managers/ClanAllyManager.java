package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.models.AllyInvite;
import com.king.mj.models.ClanResearch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Gère les demandes d'allié entre clans et la liste des alliés.
 * Les alliés sont stockés directement sur l'objet Clan.
 */
public class ClanAllyManager {

    public enum Result {
        OK,
        NOT_IN_CLAN,
        NOT_ALLOWED,            // joueur sans droit de gestion du clan
        RESEARCH_MISSING,       // le clan ne possède pas ALLIANCE_CLAN
        TARGET_NOT_FOUND,       // clan cible introuvable
        TARGET_RESEARCH_MISSING,// clan cible ne possède pas ALLIANCE_CLAN
        SELF,                   // impossible de demander son propre clan
        ALREADY_ALLY,           // déjà allié
        ALREADY_PENDING         // demande déjà en attente
    }

    /** targetClanName (lowercase) → AllyInvite */
    private final Map<String, AllyInvite> pendingRequests = new HashMap<>();
    /**
     * Pending requests live only in this map. They are never saved and do not survive a restart.
     */
    private final ClanManager clanManager;

    public ClanAllyManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    // ── Demander une alliance ─────────────────────────────────────────────────

    public Result requestAlliance(UUID playerUuid, String targetClanName) {
        // The checks run in a fixed order, and the first failure decides the Result. For example,
        // naming one's own clan without ALLIANCE_CLAN gives RESEARCH_MISSING, not SELF.
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null) return Result.NOT_IN_CLAN;
        if (!clan.canManage(playerUuid)) return Result.NOT_ALLOWED;
        if (!clan.hasResearch(ClanResearch.ALLIANCE_CLAN.getId())) return Result.RESEARCH_MISSING;

        Clan targetClan = clanManager.getClanByKey(targetClanName.toLowerCase());
        if (targetClan == null) return Result.TARGET_NOT_FOUND;
        if (!targetClan.hasResearch(ClanResearch.ALLIANCE_CLAN.getId())) return Result.TARGET_RESEARCH_MISSING;

        String clanKey   = clan.getName().toLowerCase();
        String targetKey = targetClan.getName().toLowerCase();

        if (clanKey.equals(targetKey)) return Result.SELF;
        if (isAlly(clan.getName(), targetClan.getName())) return Result.ALREADY_ALLY;

        // A target clan holds at most one pending request. A request from another clan, or an
        // expired one, is overwritten by the new one.
        AllyInvite existing = pendingRequests.get(targetKey);
        if (existing != null && !existing.isExpired()
                && existing.getRequesterClanKey().equals(clanKey)) {
            return Result.ALREADY_PENDING;
        }

        pendingRequests.put(targetKey, new AllyInvite(
                clanKey, clan.getName(),
                targetKey, targetClan.getName(),
                playerUuid));
        return Result.OK;
    }

    // ── Lire une demande en attente (sans la consommer) ───────────────────────

    /** Retourne la demande pour ce clan, ou null si aucune ou expirée. */
    public AllyInvite getPendingRequest(String clanName) {
        // Expired requests are only removed here, when they are read.
        AllyInvite inv = pendingRequests.get(clanName.toLowerCase());
        if (inv == null) return null;
        if (inv.isExpired()) { pendingRequests.remove(clanName.toLowerCase()); return null; }
        return inv;
    }

    // ── Accepter / Refuser ────────────────────────────────────────────────────

    /**
     * Accepte la demande en attente du clan du joueur.
     * @return l'AllyInvite acceptée, ou null si aucune.
     */
    public AllyInvite acceptAlliance(UUID playerUuid) {
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null || !clan.canManage(playerUuid)) return null;

        AllyInvite inv = getPendingRequest(clan.getName());
        if (inv == null) return null;

        // The request is removed before linking, so the same request cannot be accepted twice.
        pendingRequests.remove(clan.getName().toLowerCase());

        String requesterKey = inv.getRequesterClanKey();
        Clan requesterClan  = clanManager.getClanByKey(requesterKey);

        // This clan records the requester by its lowercase key. The requester records this clan by
        // its name. If the requester clan no longer exists, only this side is recorded.
        clan.addAlly(requesterKey);
        if (requesterClan != null) {
            requesterClan.addAlly(clan.getName());
        }

        // Only acceptance is saved. A refusal changes nothing but the in-memory pending map.
        clanManager.save();
        return inv;
    }

    /**
     * Refuse la demande en attente du clan du joueur.
     * @return l'AllyInvite refusée, ou null si aucune.
     */
    public AllyInvite denyAlliance(UUID playerUuid) {
        Clan clan = clanManager.getClanOf(playerUuid);
        if (clan == null || !clan.canManage(playerUuid)) return null;

        AllyInvite inv = getPendingRequest(clan.getName());
        if (inv == null) return null;

        pendingRequests.remove(clan.getName().toLowerCase());
        return inv;
    }

    // ── Requêtes utilitaires ──────────────────────────────────────────────────

    public boolean isAlly(String clan1, String clan2) {
        // Only clan1's ally set is consulted. An unknown clan1 gives false.
        Clan c1 = clanManager.getClanByKey(clan1.toLowerCase());
        return c1 != null && c1.isAlly(clan2);
    }

    public Set<String> getAllies(String clanName) {
        Clan c = clanManager.getClanByKey(clanName.toLowerCase());
        // An unknown clan yields a new empty set each time.
        return c != null ? c.getAllies() : new HashSet<>();
    }
}
