package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Menu de la liste de tous les clans du serveur.
 *
 * Layout 6 rangées (54 slots) :
 *
 * ┌───────────────────────────┐
 * │ .  .  .  .  .  .  .  .  . │  ← rangée 0 : bordure
 * │ .  W  W  W  W  W  W  W  . │  ← rangée 1
 * │ .  W  W  W  W  W  W  W  . │  ← rangée 2  (7 laines par ligne)
 * │ .  W  W  W  W  W  W  W  . │  ← rangée 3  (colonne 0 et col 8 = bordure)
 * │ .  W  W  W  W  W  W  W  . │  ← rangée 4
 * │ .  .  ▶  .  R  .  ◀  .  . │  ← rangée 5 : navigation
 * └───────────────────────────┘
 *
 *   • Bordure (rangée 0, rangée 5, colonne 0, colonne 8) → cadre décoratif
 *   • Slot 49 → Retour, slot 47 → page suivante, slot 51 → page précédente
 *   • 28 slots de contenu → laines colorées par clan
 *   • Clic sur la laine de SON clan → ouvre le menu du clan (CustomMenuScreenHandler)
 *   • Clic sur les autres laines   → aucun effet (informatif uniquement)
 *
 * Logique de couleur des laines (quantité = membres connectés, min 1) :
 *   🟢 Vert        (green_wool) → Mon clan
 *   🟢 Vert clair  (lime_wool)  → Autres clans avec au moins 1 membre connecté
 *   🔴 Rouge       (red_wool)   → Autres clans sans aucun membre connecté
 */
public class ClanListMenuHandler extends class_1707 {

    // ── Slots constants ───────────────────────────────────────────────────────

    /**
     * 28 slots de contenu dans l'ordre lecture gauche-droite, haut-bas :
     *   Ligne 1 : 10,11,12,13,14,15,16
     *   Ligne 2 : 19,20,21,22,23,24,25
     *   Ligne 3 : 28,29,30,31,32,33,34
     *   Ligne 4 : 37,38,39,40,41,42,43
     */
    private static final int[] CONTENT_SLOTS = buildContentSlots();

    /**
     * Previous sits on the right (51) and next on the left (47), matching the arrows in the
     * layout. All three buttons are in row 5, outside CONTENT_SLOTS.
     */
    private static final int SLOT_PREV = 51; // page précédente
    private static final int SLOT_BACK = 49; // retour joueur
    private static final int SLOT_NEXT = 47; // page suivante

    /** Nombre de clans affichés par page. */
    private static final int PAGE_SIZE = CONTENT_SLOTS.length; // 28

    // ── Champs ────────────────────────────────────────────────────────────────

    private final ClanManager  clanManager;
    /**
     * Not final, because populate clamps it to the last existing page. Clicks then use the page
     * actually shown.
     */
    private int                page;

    /**
     * Liste ordonnée de tous les clans (indexable pour la pagination).
     * Alimentée dans populate(), lue lors des clics.
     */
    private final List<Clan> allClans = new ArrayList<>();

    /** Constructeur public pour la création du handler. */
    public ClanListMenuHandler(int syncId, class_1661 playerInventory,
                               ClanManager clanManager) {
        this(syncId, playerInventory, clanManager, 0);
    }

    /** Constructeur principal avec gestion de page. */
    public ClanListMenuHandler(int syncId, class_1661 playerInventory,
                               ClanManager clanManager, int page) {
        super(class_3917.field_17327, syncId, playerInventory, new class_1277(54), 6);
        this.clanManager = clanManager;
        // A negative page is clamped to 0. The upper bound is clamped later in populate, once the
        // clan count is known.
        this.page        = Math.max(0, page);

        populate(playerInventory.field_7546);
    }

    // ── Construction des slots de contenu ─────────────────────────────────────

    /**
     * Retourne le tableau des 28 slots disponibles pour le contenu,
     * dans l'ordre : droite puis bas (lecture naturelle).
     */
    private static int[] buildContentSlots() {
        // slot = row × 9 + col. Row 1, col 1 gives 10 and row 4, col 7 gives 43, for 28 slots in
        // reading order.
        List<Integer> slots = new ArrayList<>();
        // Lignes 1–4, colonnes 1–7 (colonnes 0 et 8 = bordure)
        for (int row = 1; row <= 4; row++)
            for (int col = 1; col <= 7; col++)
                slots.add(row * 9 + col);
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Retourne true si le slot est une des 28 cases de contenu (laine). */
    private static boolean isContentSlot(int slot) {
        for (int s : CONTENT_SLOTS) if (s == slot) return true;
        return false;
    }

    // ── Population ────────────────────────────────────────────────────────────

    private void populate(class_1657 player) {
        class_1277 inv = (class_1277) this.method_7629();

        // ── 1. Bordures ──────────────────────────────────────────────────────
        class_1799 filler = customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8871, " ");

        // Fills every non-content slot, including 47, 49 and 51, which are overwritten below.
        // Content slots past the last clan stay empty.
        for (int i = 0; i < 54; i++) {
            if (!isContentSlot(i)) {
                inv.method_5447(i, filler.method_7972());
            }
        }

        // ── 2. Pagination basée sur les clans ─────────────────────────────────
        allClans.clear();
        allClans.addAll(clanManager.getAllClans());
        // This case-insensitive sort sets the order that slot clicks index into. The list is
        // rebuilt for each handler, so clicks match what this handler shows.
        allClans.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));

        Clan           myClan = clanManager.getClanOf(player.method_5667());
        MinecraftServer server = player.method_5682();

        // 0 clans gives 1 page, 28 gives 1, and 29 gives 2. The minimum of 1 keeps safePage at 0
        // or more.
        int totalPages = Math.max(1, (int) Math.ceil((double) allClans.size() / PAGE_SIZE));
        // A requested page past the end shows the last page. For example, page 5 with 2 pages
        // shows page 1.
        int safePage   = Math.min(page, totalPages - 1);
        page           = safePage; // les clics suivent la page affichée
        int start      = safePage * PAGE_SIZE;
        // With 30 clans on page 1: start = 28, end = 30, so two wools go into slots 10 and 11.
        int end        = Math.min(start + PAGE_SIZE, allClans.size());

        // ── 3. Placer une laine par clan sur les slots de contenu ────────────
        for (int i = start; i < end; i++) {
            Clan clan = allClans.get(i);
            int  slot = CONTENT_SLOTS[i - start];
            inv.method_5447(slot, buildClanWool(clan, myClan, server));
        }

        // ── 4. Page précédente (slot 51) ──────────────────────────────────────
        boolean hasPrev = safePage > 0;
        class_1799 stickPrev = named(new class_1799(class_1802.field_8600),
            hasPrev ? "§a◀ Page précédente" : "§8Première page"
        );
        // The lore shows 1-based pages. From safePage 2 (shown as "3"), the previous page is shown
        // as safePage, 2; the next page is safePage + 2.
        stickPrev.method_57379(class_9334.field_49632, new class_9290(List.of(
            class_2561.method_43470("§7Page actuelle : §f" + (safePage + 1) + " / " + totalPages),
            hasPrev
                ? class_2561.method_43470("§e▶ Cliquez pour revenir à la page " + safePage)
                : class_2561.method_43470("§8Pas de page précédente.")
        )));
        inv.method_5447(SLOT_PREV, stickPrev);

        // ── 5. Retour (slot 49) ───────────────────────────────────────────────
        class_1799 back = named(new class_1799(class_1802.field_8077), "§c§lRetour");
        back.method_57379(class_9334.field_49632, new class_9290(
            List.of(class_2561.method_43470("§7Retourner en jeu."))
        ));
        inv.method_5447(SLOT_BACK, back);

        // ── 6. Page suivante (slot 47) ────────────────────────────────────────
        boolean hasNext = safePage < totalPages - 1;
        class_1799 stickNext = named(new class_1799(class_1802.field_8600),
            hasNext ? "§a▶ Page suivante" : "§8Dernière page"
        );
        stickNext.method_57379(class_9334.field_49632, new class_9290(List.of(
            class_2561.method_43470("§7Page actuelle : §f" + (safePage + 1) + " / " + totalPages),
            hasNext
                ? class_2561.method_43470("§e▶ Cliquez pour aller à la page " + (safePage + 2))
                : class_2561.method_43470("§8Pas de page suivante.")
        )));
        inv.method_5447(SLOT_NEXT, stickNext);
    }

    // ── Construction des laines ───────────────────────────────────────────────

    /**
     * Construit la laine représentant un clan.
     * Couleur : vert (mon clan), vert clair (autre avec membres connectés), rouge (autre hors ligne).
     * Quantité = nombre de membres connectés, au minimum 1.
     */
    private class_1799 buildClanWool(Clan clan, Clan myClan, MinecraftServer server) {
        int     online  = countOnline(clan, server);
        // Compares instances, not names. It relies on getClanOf returning the same object held in
        // getAllClans.
        boolean isMine  = myClan != null && clan == myClan;

        class_1792  wool;
        String      statusLabel;

        if (isMine) {
            wool        = class_1802.field_19057;
            statusLabel = "§2Ton clan";
        } else if (online > 0) {
            wool        = class_1802.field_19049;
            statusLabel = "§aEn ligne";
        } else {
            wool        = class_1802.field_19058;
            statusLabel = "§cHors ligne";
        }

        // A zero count would give an empty stack, so clans with no one online still show one wool.
        int count = Math.max(1, online); // jamais 0 pour que la laine soit visible
        class_1799 stack = new class_1799(wool, count);

        stack.method_57379(class_9334.field_49631,
            class_2561.method_43470("§f§l" + clan.getName()));

        stack.method_57379(class_9334.field_49632, new class_9290(List.of(
            class_2561.method_43470("§7Statut : " + statusLabel),
            class_2561.method_43470("§7Membres connectés : §b" + online + "§7/" + clan.getMemberCount()),
            class_2561.method_43470("§7Chef : §f" + clan.getPlayerName(clan.getLeader())),
            class_2561.method_43473(),
            isMine
                ? class_2561.method_43470("§e▶ Cliquez pour ouvrir ton clan")
                : class_2561.method_43470("§8Information uniquement")
        )));

        return stack;
    }

    /** Compte les membres du clan actuellement connectés sur le serveur. */
    private int countOnline(Clan clan, MinecraftServer server) {
        // Without a server, every clan counts 0 online, so all clans except the player's own show
        // red.
        if (server == null) return 0;
        int count = 0;
        for (UUID uid : clan.getAllMembers()) {
            // Counts only members the player list resolves to a connected player.
            if (server.method_3760().method_14602(uid) != null) count++;
        }
        return count;
    }

    // ── Gestion des clics ─────────────────────────────────────────────────────

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType,
                            class_1657 player) {
        if (!(player instanceof class_3222 sp)) return;
        // There is no upper bound check. Indices past the menu match no button or content slot and
        // do nothing.
        if (slotIndex < 0) return;

        if (slotIndex == SLOT_BACK) { sp.method_7346(); return; }

        if (slotIndex == SLOT_PREV) {
            if (page > 0) reopen(sp, page - 1);
            return;
        }

        if (slotIndex == SLOT_NEXT) {
            // Must use the same formula as populate. allClans is the list captured there, so the
            // bound matches the pages shown.
            int totalPages = Math.max(1, (int) Math.ceil((double) allClans.size() / PAGE_SIZE));
            if (page < totalPages - 1) reopen(sp, page + 1);
            return;
        }

        // Cliquer sur un emplacement de clan : ouvre le menu uniquement pour son propre clan
        for (int i = 0; i < CONTENT_SLOTS.length; i++) {
            if (slotIndex == CONTENT_SLOTS[i]) {
                // On page 1, slot 10 (i = 0) maps to clan index 28. The range check covers empty
                // slots after the last clan.
                int clanIndex = page * PAGE_SIZE + i;
                if (clanIndex >= 0 && clanIndex < allClans.size()) {
                    Clan clicked = allClans.get(clanIndex);
                    Clan myClan  = clanManager.getClanOf(sp.method_5667());
                    // Instance comparison again. Clicking another clan's wool only falls through
                    // to the return.
                    if (myClan != null && clicked == myClan) {
                        MinecraftServer server = sp.method_5682();
                        server.execute(() -> sp.method_17355(new class_747(
                            (syncId, inv, p) -> new CustomMenuScreenHandler(syncId, inv, clanManager),
                            class_2561.method_43470("§5Menu Clan")
                        )));
                    }
                    // Clic sur la laine d'un autre clan → aucun effet
                }
                // Any content slot ends handling here, whether or not it held a clan.
                return;
            }
        }
    }

    // ── Reopen (changement de page) ───────────────────────────────────────────

    /** Ré-ouvre ce menu à la page demandée. */
    private void reopen(class_3222 sp, int newPage) {
        MinecraftServer server = sp.method_5682();
        // A new handler reloads and re-sorts the clan list, so the next page reflects current
        // clans.
        server.execute(() -> sp.method_17355(new class_747(
            (syncId, inv, p) -> new ClanListMenuHandler(syncId, inv, clanManager, newPage),
            class_2561.method_43470("§6          Liste des Clans")
        )));
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static class_1799 named(class_1799 stack, String name) {
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }

    /**
     * A lookup result equal to field_8162 is treated as not found and sent to the fallback through
     * the catch. Any other exception from parsing or lookup takes the same path.
     */
    private static class_1799 customOrFallback(String itemId, class_1792 fallback, String name) {
        try {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
            if (item == class_1802.field_8162) throw new IllegalArgumentException();
            return named(new class_1799(item), name);
        } catch (Exception e) {
            return named(new class_1799(fallback), name);
        }
    }

    /**
     * Shift-click moves nothing out of or into the menu.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    /**
     * The menu stays valid for any player and never closes on distance.
     */
    @Override public boolean    method_7597(class_1657 player) { return true; }
}
