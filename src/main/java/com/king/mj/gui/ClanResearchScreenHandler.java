package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.managers.ClanManager;
import com.king.mj.managers.ResearchManager;
import com.king.mj.models.ClanResearch;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3919;
import net.minecraft.class_747;

/**
 * ScreenHandler pour l'arbre des recherches du clan.
 *
 * Chaque recherche lit son état (DEBLOQUE / EN COURS / VERROUILLE) directement
 * depuis properties[], synchronisées entre le handler serveur et le handler client.
 *
 * Une seule propriété sert à tout :
 *   index i   (i < N)   → état  : 0=verrouillé, 1=débloqué, 2=en cours
 *   index N+i (i < N)   → secondes restantes (si état == 2)
 */
public class ClanResearchScreenHandler extends class_1703 {

    /**
     * N is the enum size, fixed when the class loads. Both halves of properties and the valid
     * button range depend on it, so adding or reordering researches shifts every index on both
     * sides at once.
     */
    private static final int N = ClanResearch.values().length;

    private final ClanManager     clanManager;     // null côté client (non utilisé)
    private final ResearchManager researchManager; // null côté client
    private final Clan            clan;
    private final class_3919      properties;

    // ── Constructeur SERVEUR ──────────────────────────────────────────────────

    public ClanResearchScreenHandler(int syncId, class_1661 playerInv,
                                     ClanManager clanManager,
                                     ResearchManager researchManager,
                                     Clan clan) {
        super(ClanMod.RESEARCH_SCREEN_HANDLER_TYPE, syncId);
        this.clanManager     = clanManager;
        this.researchManager = researchManager;
        this.clan            = clan;

        // Créer les properties et les synchroniser AVANT tout affichage
        this.properties = new class_3919(N * 2);
        method_17360(properties);
        refreshProperties();
    }

    // ── Constructeur CLIENT ───────────────────────────────────────────────────
    //
    // Sans clan ni managers : les properties synchronisées suffisent
    // pour afficher l'état correct.

    public ClanResearchScreenHandler(int syncId, class_1661 playerInv) {
        super(ClanMod.RESEARCH_SCREEN_HANDLER_TYPE, syncId);
        this.clanManager     = null;
        this.researchManager = null;
        this.clan            = null;
        this.properties      = new class_3919(N * 2);
        method_17360(properties);
    }

    // ── Lecture de l'état côté client ─────────────────────────────────────────

    public boolean isResearchingClientSide(ClanResearch r) {
        // State codes are 0 locked, 1 unlocked and 2 in progress. Any other value reads as neither
        // researching nor unlocked.
        return properties.method_17390(r.ordinal()) == 2;
    }

    public int getResearchRemainingSecondsClientSide(ClanResearch r) {
        // This is only meaningful while the state is 2. Otherwise the server writes 0 here.
        return properties.method_17390(N + r.ordinal());
    }

    public boolean isUnlockedClientSide(ClanResearch r) {
        return properties.method_17390(r.ordinal()) == 1;
    }

    /** Non-null uniquement côté serveur. */
    public Clan getClan() { return clan; }

    // ── Synchronise TOUTES les properties depuis le Clan ──────────────────────
    //
    // Appelé à la création du handler serveur, après chaque lancement
    // de recherche et avant chaque envoi des changements (chaque tick).

    private void refreshProperties() {
        // The client handler has no clan, so its values come only from synchronisation.
        if (clan == null) return;
        for (ClanResearch r : ClanResearch.values()) {
            int idx = r.ordinal();
            // Unlocked is checked first, so a research that is both unlocked and still running
            // shows as unlocked with 0 seconds.
            if (clan.getUnlockedResearches().contains(r.getId())) {
                properties.method_17391(idx, 1);
                properties.method_17391(N + idx, 0);
            } else if (clan.isResearching(r)) {
                properties.method_17391(idx, 2);
                // Remaining milliseconds are truncated to whole seconds, e.g. 90_900 ms shows as
                // 90.
                properties.method_17391(N + idx, (int)(clan.getResearchRemainingMs(r) / 1_000L));
            } else {
                // Seconds are reset too, so a finished or cancelled countdown does not linger on
                // the client.
                properties.method_17391(idx, 0);
                properties.method_17391(N + idx, 0);
            }
        }
    }

    // ── Clic sur un bouton de recherche (buttonId = ordinal) ─────────────────

    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        // Clicks are only acted on server-side, since the client handler has neither clan nor
        // manager.
        if (!(player instanceof class_3222 sp)) return false;
        if (clan == null || researchManager == null) return false;
        // buttonId is the research ordinal. Out-of-range ids are rejected before values() is
        // indexed.
        if (buttonId < 0 || buttonId >= ClanResearch.values().length) return false;

        ClanResearch r = ClanResearch.values()[buttonId];

        // The specific cases are checked first so the player gets the precise reason. Only a
        // failed startResearch gets the generic prerequisites/funds message.
        if (clan.getUnlockedResearches().contains(r.getId())) {
            sp.method_7353(class_2561.method_43470("§e" + r.getDisplayName() + " est déjà débloqué."), true);
            return false;
        }
        if (clan.isResearching(r)) {
            sp.method_7353(class_2561.method_43470("§e" + r.getDisplayName() + " est déjà en cours de recherche."), true);
            return false;
        }
        if (r.isPlaceholder()) {
            sp.method_7353(class_2561.method_43470("§7Cette recherche n'est pas encore disponible."), true);
            return false;
        }

        boolean started = researchManager.startResearch(clan, r, sp, sp.method_5682());
        if (!started) {
            sp.method_7353(class_2561.method_43470(
                    "§cPrérequis non remplis ou fonds insuffisants (coût : "
                            + r.getCost() + " Silver)."), true);
            return false;
        }

        boolean bypassing = ClanMod.BYPASS_MANAGER.isBypassing(sp.method_5667());
        // The "(Ns)" duration suffix binds to the second branch only, so the bypass message
        // carries no duration.
        sp.method_7353(class_2561.method_43470(bypassing
                ? "§a✔ Recherche débloquée instantanément (bypass) : §f" + r.getDisplayName()
                : "§e⏳ Recherche lancée : §f" + r.getDisplayName()
                + " §7(" + r.getResearchTimeSeconds() + "s)"), true);

        // Met à jour l'état local + envoie les properties au client (method_7623 les rafraîchit)
        sp.field_7512.method_7623();
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 p, int i) { return class_1799.field_8037; }

    @Override
    public void method_7623() {
        refreshProperties(); // secondes restantes et fins de recherche, écran ouvert
        super.method_7623();
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    // ── Ouverture de l'arbre des recherches ───────────────────────────────────

    public static void open(class_3222 player,
                            ClanManager clanManager,
                            ResearchManager researchManager) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) {
            player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
            return;
        }
        // The clan is looked up once here, and the handler keeps that same instance for as long as
        // the screen is open.
        player.method_17355(new class_747(
                (syncId, inv, p) -> new ClanResearchScreenHandler(
                        syncId, inv, clanManager, researchManager, clan),
                class_2561.method_43470("§5Recherches du clan")));
    }
}
