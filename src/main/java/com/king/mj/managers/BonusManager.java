/*
 * Applies per-clan status effects on each tick call. For each clan it collects the online members
 * and applies the clan's ClanBonus to each of them. It then hands each online member to
 * ResearchManager for research effects. Several bonuses scale with the online count, and the full
 * form of some needs every member online or the BONUS_PERMA research. The public query methods
 * serve damage, fortune and feature checks, and sneakingTicks keeps a per-player counter across
 * calls that is pruned of offline players at the end of each tick.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.models.ClanBonus;
import com.king.mj.models.ClanResearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Applique les effets des bonus de clan ET des recherches actives.
 */
public class BonusManager {

    private final ClanManager    clanManager;
    private final ResearchManager researchManager;

    /**
     * Counts consecutive calls in which an OMBRES_VAGABONDES player passed the method_18276 check;
     * it is reset to 0 when it triggers and removed when the check fails or the player goes
     * offline.
     */
    private final Map<UUID, Integer> sneakingTicks = new HashMap<>();
    private static final int SNEAK_THRESHOLD = 10;

    public BonusManager(ClanManager clanManager, ResearchManager researchManager) {
        this.clanManager    = clanManager;
        this.researchManager = researchManager;
    }

    /**
     * Effects last 200 ticks, so a bonus stays active only while repeated calls keep refreshing
     * it.
     */
    public void tick(MinecraftServer server) {
        for (Clan clan : clanManager.getAllClans()) {
            List<class_3222> online = getOnline(clan, server);

            // ── Bonus normal ──────────────────────────────────────────────────
            if (clan.getBonus() != null) {
                ClanBonus bonus = ClanBonus.fromId(clan.getBonus());
                // The same online count is passed to every member's apply call, so scaling is the
                // same for the whole clan within one pass.
                if (bonus != null && !online.isEmpty()) {
                    int size = online.size();
                    for (class_3222 p : online) apply(p, clan, bonus, size, online);
                }
            }

            // ── Recherches de clan ────────────────────────────────────────────
            for (class_3222 p : online) {
                researchManager.applyResearchEffects(clan, p, server);
            }
        }

        updateSneakingTracking(server);
    }

    // ── Condition du bonus complet : tous les membres en ligne ou BONUS_PERMA ──
    private boolean soloConditionMet(Clan clan, int count) {
        // count is the number of online members, so equality means everyone is online; example: 4
        // members with 3 online gives false unless the clan has BONUS_PERMA.
        return clan.getMemberCount() == count
                || researchManager.hasResearch(clan, ClanResearch.BONUS_PERMA);
    }

    // =========================================================================
    //  APPLY — bonus normaux
    // =========================================================================
    private void apply(class_3222 p, Clan clan, ClanBonus bonus, int count, List<class_3222> online) {
        // 200 ticks is 10 seconds.
        int dur = 200;

        switch (bonus) {

            case SANG_ROYAL -> {
                fx(p, class_1294.field_5924, dur, 0);
                if (soloConditionMet(clan, count)) fx(p, class_1294.field_5914, dur, 0);
            }

            case REFORME_AGRICOLE -> {
                fx(p, class_1294.field_5904, dur, 0);
                if (soloConditionMet(clan, count)) fx(p, class_1294.field_5922, dur, 0);
            }

            case MEDECINE_ANCESTRALE -> {
                fx(p, class_1294.field_5907, dur, 0);
                if (soloConditionMet(clan, count)) fx(p, class_1294.field_5924, dur, 0);

            }

            case OMBRES_VAGABONDES -> {
                fx(p, class_1294.field_5925, dur, 0);
                if (soloConditionMet(clan, count)) {
                    // The counter rises by one per call; on the 10th consecutive call it reaches
                    // SNEAK_THRESHOLD, grants the 100-tick effect and restarts at 0, so the effect
                    // repeats every 10 calls while the check holds.
                    if (p.method_18276()) {
                        sneakingTicks.put(p.method_5667(),
                                sneakingTicks.getOrDefault(p.method_5667(), 0) + 1);
                        if (sneakingTicks.get(p.method_5667()) >= SNEAK_THRESHOLD) {
                            fx(p, class_1294.field_5905, 100, 0);
                            sneakingTicks.put(p.method_5667(), 0);
                        }
                    } else {
                        sneakingTicks.remove(p.method_5667());
                    }
                }
            }

            case COLON_DU_SHOGUN -> {
                fx(p, class_1294.field_5923, dur, 0);
                fx(p, class_1294.field_5900, dur, 0);
            }

            case CONSTRUCTEURS_DEFENSEURS -> {
                // One or two online members give amplifier 0 (level I); three or more give
                // amplifier 1 (level II).
                if (count <= 2) fx(p, class_1294.field_5917, dur, 0);
                else            fx(p, class_1294.field_5917, dur, 1);
            }

            case BENI_DES_DIEUX -> {
                // Niveau selon le nombre de membres en ligne : 1 → 0, 2 → 1, 3+ → 2
                int amplifier;
                if (count <= 1) amplifier = 0;
                else if (count == 2) amplifier = 1;
                else amplifier = 2;
                fx(p, class_1294.field_5926, dur, amplifier);
            }

            default -> {}
        }
    }

    private void fx(class_3222 p, class_6880<class_1291> effect, int dur, int amplifier) {
        // The three flags make the effect ambient, with hidden particles and a visible icon.
        p.method_6092(new class_1293(effect, dur, amplifier, true, false, true));
    }

    // =========================================================================
    //  LAME ANCESTRALE — +3% dégâts par membre en ligne (max +12%)
    // =========================================================================
    public double getDamageMultiplier(class_3222 attacker, MinecraftServer server) {
        Clan clan = clanManager.getClanOf(attacker.method_5667());
        if (clan == null) return 1.0;

        ClanBonus bonus = ClanBonus.fromId(clan.getBonus());
        if (bonus != ClanBonus.LAME_ANCESTRALE) return 1.0;

        // The online count is capped by getMemberCount and the result at 1.12; 3 online gives 1.0
        // + 0.09 = 1.09, 4 online gives 1.12, and 6 online stays at 1.12.
        int onlineMembers = Math.min(getOnline(clan, server).size(), clan.getMemberCount());
        return Math.min(1.0 + (onlineMembers * 0.03), 1.12);
    }

    // =========================================================================
    //  FORTUNE BONUS — INDUSTRIE DE CLAN : +0/+1/+2 selon membres en ligne
    // =========================================================================
    public int getFortuneLevel(class_3222 player, MinecraftServer server) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) return 0;
        ClanBonus bonus = ClanBonus.fromId(clan.getBonus());
        if (bonus != ClanBonus.INDUSTRIE_DE_CLAN) return 0;
        // Uses the raw online count with no cap.
        int onlineMembers = getOnline(clan, server).size();
        // 1 membre → 0 (aucun bonus)
        // 2 membres → Fortune I
        // 3+ membres → Fortune II
        if (onlineMembers == 1) return 0;
        if (onlineMembers == 2) return 1;
        return 2;
    }

    // =========================================================================
    //  MARCHANDS NOMADES — vérifie si le clan du joueur possède ce bonus
    // =========================================================================
    public boolean canUseEnvoyer(class_3222 player, MinecraftServer server) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) return false;
        ClanBonus bonus = ClanBonus.fromId(clan.getBonus());
        // True only when the player's clan has MARCHANDS_NOMADES as its bonus; no online-count
        // condition applies.
        return bonus == ClanBonus.MARCHANDS_NOMADES;
    }

    // =========================================================================
    //  RESEAU ESPIONNAGE — vérifie si le clan du joueur possède ce bonus
    // =========================================================================
    public boolean canUseSpy(class_3222 player, MinecraftServer server) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) return false;
        ClanBonus bonus = ClanBonus.fromId(clan.getBonus());
        return bonus == ClanBonus.RESEAU_ESPIONNAGE;
    }

    // =========================================================================
    //  HELPERS
    // =========================================================================
    public List<class_3222> getOnline(Clan clan, MinecraftServer server) {
        List<class_3222> list = new ArrayList<>();
        for (UUID uuid : clan.getAllMembers()) {
            // Each member UUID is looked up among connected players and offline members are
            // skipped, so the list can be empty.
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p != null) list.add(p);
        }
        return list;
    }

    /**
     * Keys are gathered into a separate set first because removing from the map while iterating
     * its keySet would throw ConcurrentModificationException.
     */
    private void updateSneakingTracking(MinecraftServer server) {
        Set<UUID> toRemove = new HashSet<>();
        for (UUID uuid : sneakingTicks.keySet()) {
            if (server.method_3760().method_14602(uuid) == null) toRemove.add(uuid);
        }
        toRemove.forEach(sneakingTicks::remove);
    }
}
