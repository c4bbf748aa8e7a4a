/*
 * Decides which clan researches can be unlocked, charges stored silver to start them, completes
 * them with their one-time effects, and answers bonus queries from the clan's set of unlocked
 * research ids. canUnlock is the shared gate: startResearch, unlock and getAvailable call it, and
 * the bypass path calls it before finishing a research at once. Every method that changes a clan's
 * researches ends in clanManager.save(), so the ClanManager given to the constructor handles
 * persistence. The bonus getters only read the unlocked set.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.models.ClanResearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public class ResearchManager {

    private final ClanManager clanManager;

    public ResearchManager(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    // ─── Vérifications ───────────────────────────────────────────────────────

    public boolean canUnlock(Clan clan, ClanResearch research) {
        // Checks run in order and each failure returns false at once; a research passes only if it
        // is not a placeholder, not already unlocked, not in progress, meets its parent/OR rule
        // and has every extra requirement unlocked.
        Set<String> unlocked = clan.getUnlockedResearches();

        // Placeholder pas encore disponible
        if (research.isPlaceholder()) return false;

        // Déjà débloqué
        if (unlocked.contains(research.getId())) return false;

        // Déjà en cours de recherche
        if (clan.isResearching(research)) return false;

        // Condition parent (AND) ou OR
        ClanResearch parent = research.getParent();
        List<ClanResearch> orReqs = research.getOrRequirements();

        // With no OR list, a null parent means no parent condition; with an OR list, the parent is
        // just one alternative. Example: parent A locked and OR list [B, C] with C unlocked
        // passes; with an empty OR list, locked A fails.
        if (orReqs.isEmpty()) {
            // Logique AND classique
            if (parent != null && !unlocked.contains(parent.getId())) return false;
        } else {
            // Logique OR : parent ou un des orRequirements
            boolean parentOk = parent != null && unlocked.contains(parent.getId());
            boolean anyOrOk  = orReqs.stream().anyMatch(r -> unlocked.contains(r.getId()));
            if (!parentOk && !anyOrOk) return false;
        }

        // Prérequis supplémentaires
        for (ClanResearch req : research.getExtraRequirements()) {
            // Extra requirements are ANDed on top of the parent rule, so one locked entry blocks
            // the research.
            if (!unlocked.contains(req.getId())) return false;
        }

        return true;
    }

    // ─── Recherche avec timer ─────────────────────────────────────────────────

    /** Lance une recherche (timer). Retourne true si la recherche a démarré. */
    public boolean startResearch(Clan clan, ClanResearch research) {
        // canUnlock runs before any silver is taken, and its in-progress check keeps a second call
        // from charging twice for the same research.
        if (!canUnlock(clan, research)) return false;
        if (clan.getStoredSilver() < research.getCost()) return false;

        // Silver is removed only after the balance check, so this step does not take the stored
        // amount below zero; the timer itself is handled by Clan.startResearch.
        clan.addStoredSilver(-research.getCost());
        clan.startResearch(research);
        clanManager.save();
        return true;
    }

    /** Termine la recherche instantanément si le joueur bypasse, sinon lance le timer. */
    public boolean startResearch(Clan clan, ClanResearch research, class_3222 sender,
                                 MinecraftServer server) {
        // Bypassing senders skip both the cost and the timer but still go through canUnlock; the
        // server is passed on so online members get the completion message.
        if (ClanMod.BYPASS_MANAGER.isBypassing(sender.method_5667())) {
            if (!canUnlock(clan, research)) return false;
            completeResearch(clan, research, server);
            return true;
        }
        return startResearch(clan, research);
    }

    /** Complète une recherche. */
    public void completeResearch(Clan clan, ClanResearch research, MinecraftServer server) {
        // Unlocked ids are a Set, so completing an already unlocked research adds no duplicate,
        // though the effects below would run again.
        clan.getUnlockedResearches().add(research.getId());

        // Apply one-time effects
        if (research == ClanResearch.COFFRE_CLAN_T2) clan.upgradeChest(2);

        // These three researches post a webhook message naming the manual step an admin must take;
        // the nested ternary picks the step text for each one.
        if (research == ClanResearch.HOTEL_CLAN || research == ClanResearch.SIEGE_CONSEIL
                || research == ClanResearch.GRANDEUR_NATURE) {
            WebhookManager.send("Le clan **" + clan.getName() + "** a débloqué **" + research.getDisplayName()
                    + "** — action admin requise (" +
                    (research == ClanResearch.SIEGE_CONSEIL ? "attribuer le rôle Discord"
                    : research == ClanResearch.GRANDEUR_NATURE ? "poser le NPC du joueur"
                    : "poser le NPC / hôtel de clan") + ").");
        }

        // unlock passes null here, so instant unlocks are saved without in-game messages.
        if (server != null) notifyResearchComplete(clan, research, server);

        clanManager.save();
    }

    private void notifyResearchComplete(Clan clan, ClanResearch research,
                                         MinecraftServer server) {
        for (UUID uuid : clan.getAllMembers()) {
            // Members who are not online give null and are skipped; each online member gets a chat
            // line and a sound.
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player == null) continue;
            player.method_7353(
                class_2561.method_43470("§a✔ Recherche terminée : §f" + research.getDisplayName()), false);
            player.method_17356(class_3417.field_14709,
                    class_3419.field_15248, 1f, 1f);
        }
    }

    // ─── Déblocage instantané ────────────────────────────────────────────────

    public boolean unlock(Clan clan, ClanResearch research) {
        // Unlike startResearch, this path takes no silver and starts no timer.
        if (!canUnlock(clan, research)) return false;
        completeResearch(clan, research, null);
        return true;
    }

    public boolean hasResearch(Clan clan, ClanResearch research) {
        return clan.getUnlockedResearches().contains(research.getId());
    }

    // ─── Admin ────────────────────────────────────────────────────────────────

    public void unlockAll(Clan clan) {
        // Placeholders stay locked, matching canUnlock, which rejects them.
        for (ClanResearch r : ClanResearch.values()) {
            if (!r.isPlaceholder()) clan.getUnlockedResearches().add(r.getId());
        }
        clan.clearResearchInProgress();
        // Chest tier 2 is applied directly because COFFRE_CLAN_T2 is added to the set here without
        // going through completeResearch.
        clan.upgradeChest(2);
        clanManager.save();
    }

    public void resetAll(Clan clan) {
        clan.getUnlockedResearches().clear();
        // ACHAT_CLAN is put back after clearing, so a reset clan keeps this one research as its
        // starting point.
        clan.getUnlockedResearches().add(ClanResearch.ACHAT_CLAN.getId());
        clan.clearResearchInProgress();
        // The tier drops to 1 and the clan's current chest is then passed back through loadChest.
        clan.setChestTier(1);
        clan.loadChest(clan.getChest());
        clanManager.save();
    }

    // ─── Effets en jeu ───────────────────────────────────────────────────────

    public void applyResearchEffects(Clan clan, class_3222 player, MinecraftServer server) {
        Set<String> unlocked = clan.getUnlockedResearches();

        // Mining Fatigue is removed only when this runs, so the effect stays off only as long as
        // callers keep calling it while ANTI_FATIGUE is unlocked.
        if (unlocked.contains(ClanResearch.ANTI_FATIGUE.getId())) {
            // Suppression de l'effet Mining Fatigue
            player.method_6016(class_1294.field_5901);
        }
    }

    private void fx(class_3222 player, class_6880<class_1291> effect,
                    int duration, int amplifier) {
        player.method_6092(new class_1293(effect, duration, amplifier, true, false, true));
    }

    // ─── Bonus ───────────────────────────────────────────────────────────────

    public boolean shouldDoubleDrop(Clan clan) {
        // Math.random() is below 0.5 about half the time, giving each call a 50% chance once
        // DOUBLE_DROP is unlocked.
        return hasResearch(clan, ClanResearch.DOUBLE_DROP) && Math.random() < 0.5;
    }

    public float getXpMultiplier(Clan clan, MinecraftServer server) {
        if (!hasResearch(clan, ClanResearch.BONUS_XP)) return 1.0f;

        // Only online members are collected; with fewer than two online no pair exists and the
        // result is 1.0.
        List<class_3222> online = new ArrayList<>();
        for (UUID u : clan.getAllMembers()) {
            class_3222 p = server.method_3760().method_14602(u);
            if (p != null) online.add(p);
        }

        // Bonus si deux membres sont dans le même monde à 50 blocs ou moins
        for (int i = 0; i < online.size(); i++) {
            for (int j = i + 1; j < online.size(); j++) {
                // Each pair is tested once because j starts after i; the first pair in the same
                // world within range returns 2.0, and 2500.0 is 50 squared, the radius named in
                // the comment above.
                if (online.get(i).method_37908() == online.get(j).method_37908()
                        && online.get(i).method_5858(online.get(j)) <= 2500.0) {
                    return 2.0f;
                }
            }
        }
        return 1.0f;
    }

    public double getPassiveGainMultiplier(Clan clan) {
        double multiplier = 1.0;
        if (hasResearch(clan, ClanResearch.AMELIORATION_GAIN_I))  multiplier += 0.1;
        if (hasResearch(clan, ClanResearch.AMELIORATION_GAIN_II)) multiplier += 0.5;
        if (hasSuprematie(clan)) multiplier *= 2.0;
        return multiplier;
    }

    public boolean hasAssist(Clan clan) {
        return hasResearch(clan, ClanResearch.CLAN_ASSIST);
    }

    public int getKillerBronzeReward(Clan clan) {
        return hasResearch(clan, ClanResearch.KILLER) ? 50 : 0;
    }

    public boolean hasExtendedChest(Clan clan) {
        return hasResearch(clan, ClanResearch.COFFRE_CLAN_T2);
    }

    public boolean hasSuprematie(Clan clan) {
        return hasResearch(clan, ClanResearch.SUPREMATIE);
    }

    public double getPassiveIncomeMultiplier(Clan clan) {
        // Unlike getPassiveGainMultiplier, this ignores the gain tiers and is only 2.0 or 1.0.
        return hasSuprematie(clan) ? 2.0 : 1.0;
    }

    public List<ClanResearch> getUnlocked(Clan clan) {
        // Results follow ClanResearch.values() order, and stored ids with no matching research are
        // left out.
        return Arrays.stream(ClanResearch.values())
                .filter(r -> clan.getUnlockedResearches().contains(r.getId()))
                .toList();
    }

    public List<ClanResearch> getAvailable(Clan clan) {
        // canUnlock filters out placeholders, unlocked and in-progress researches; toList returns
        // an unmodifiable list.
        return Arrays.stream(ClanResearch.values())
                .filter(r -> canUnlock(clan, r))
                .toList();
    }
}
