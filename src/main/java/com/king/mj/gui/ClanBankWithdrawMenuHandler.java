/*
 * Builds a 36-slot, four-row menu for taking coins out of a clan's bank and turns clicks on it
 * into bank changes. The constructor fills every slot through populate, and the click override
 * sends each click to page navigation, to the return to the bank menu, or to performWithdraw. The
 * bank stores gold, silver and bronze counts. A withdrawal merges all three into one bronze total,
 * subtracts the cost, writes the rest back in canonical form, saves, and then hands over the
 * coins. After a withdrawal or a page change a new handler is opened, so its displayed figures are
 * rebuilt from the current bank state.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;

import java.util.List;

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

/**
 * Handler GUI pour retirer de l'argent de la Banque du Clan.
 *
 * <p>Ce menu utilise des pages (Bronze / Argent / Or) :
 * </p>
 * <ul>
 *    <li>Les boutons de quantité indiquent le <strong>stock total en banque</strong> dans l'unité de la page courante.</li>
 *    <li>Les 4 quantités fixes permettent de retirer un<strong> nombre exact</strong> de pièces (50, 10, 5 ou 1).</li>
 *    <li>Les slots 27/35 permettent de naviguer entre les pages (Or ↔ Argent ↔ Bronze).</li>
 *    <li>Le slot 31 (barrière) permet de revenir au menu Banque.</li>
 * </ul>
 *
 * <h3>Disposition générique 4 lignes × 9 colonnes</h3>
 * <pre>
 *  0  1  2  3  4  5  6  7  8
 *  9 10 11 12 13 14 15 16 17
 * 18 19 20 21 22 23 24 25 26
 * 27 28 29 30 31 32 33 34 35
 * </pre>
 */
public class ClanBankWithdrawMenuHandler  extends class_1707 {

    // ----------------------------------------------------------------- //
    //  Slots                                                             //
    // ----------------------------------------------------------------- //

    private static final int SLOT_QTY_50      = 10;
    private static final int SLOT_QTY_10      = 12;
    private static final int SLOT_QTY_5       = 14;
    private static final int SLOT_QTY_1       = 16;
    private static final int SLOT_NEXT        = 27;
    private static final int SLOT_BARRIER     = 31;   // retour menu Banque
    private static final int SLOT_PREV        = 35;

    /**
     * QTY_SLOTS and QUANTITIES are parallel arrays: index i pairs a slot with the amount it
     * withdraws, so slot 12 withdraws 10. Both arrays must keep the same length and order.
     */
    private static final int[] QTY_SLOTS = { SLOT_QTY_50, SLOT_QTY_10, SLOT_QTY_5, SLOT_QTY_1 };
    private static final int[] QUANTITIES = { 50, 10, 5, 1 };

    private final ClanManager clanManager;
    /**
     * The Page enum supplies color, label, itemId, next() and prev(). This field is only set in
     * the constructor; page changes open a new handler instead.
     */
    private ClanBankDepositMenuHandler.Page currentPage;
    /**
     * When false, the buttons show a refusal lore and performWithdraw only sends a message. The
     * value is passed on to every menu opened from here.
     */
    private final boolean fromNpc;


    public ClanBankWithdrawMenuHandler(int syncId, class_1661 playerInventory,
                                       ClanManager clanManager, ClanBankDepositMenuHandler.Page page) {
        // This form defaults fromNpc to false, so a menu opened through it can browse pages but
        // never withdraw.
        this(syncId, playerInventory, clanManager, page, false);
    }

    public ClanBankWithdrawMenuHandler(int syncId, class_1661 playerInventory,
                                       ClanManager clanManager, ClanBankDepositMenuHandler.Page page,
                                       boolean fromNpc) {
        super(class_3917.field_18666, syncId, playerInventory, new class_1277(36), 4);
        this.clanManager = clanManager;
        this.currentPage = page;
        this.fromNpc = fromNpc;
        // populate must run after the fields are assigned because it reads currentPage,
        // clanManager and fromNpc. playerInventory.field_7546 is the player whose clan and
        // inventory are inspected.
        populate(playerInventory.field_7546);
    }

    /** Remplit le menu : cadre + boutons de quantités + navigation entre pages. */
    private void populate(class_1657 player) {
        // The cast holds because the constructor passed a class_1277 as the menu inventory.
        class_1277 inv = (class_1277) method_7629();

        // Cadre de fond
        class_1799 filler = customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8871, " ");
        // Each slot gets its own method_7972 result of the filler. Buttons then overwrite their
        // slots, so slots such as 0 to 9, 11 and 13 stay as frame.
        for (int i = 0; i < 36; i++) inv.method_5447(i, filler.method_7972());

        // --- Info : stock en banque dans l'unité actuelle ---
        Clan clan = clanManager.getClanOf(player.method_5667());
        long banqueStock = clan != null ? stockInCurrentUnit(clan, currentPage) : 0L;

        // --- Boutons de retrait ---
        class_1792 coin = getCoin(currentPage);
        // canManage is computed once for all four buttons. The lore checks the NPC condition
        // first, then rights, and only then shows the stock line; in that last branch a full
        // inventory message takes precedence over the lack of funds.
        boolean canManage = clan != null && clan.canManage(player.method_5667());
        for (int i = 0; i < QTY_SLOTS.length; i++) {
            int qty = QUANTITIES[i];
            class_1799 btn = new class_1799(coin, qty);
            btn.method_57379(class_9334.field_49631, class_2561.method_43470(
                    currentPage.color + "§lRetirer " + qty + " " + currentPage.label));
            if (!fromNpc) {
                btn.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("§cDisponible uniquement via le NPC."))));
            } else if (!canManage) {
                btn.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("§cChef ou Officier requis."))));
            } else {
                btn.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("§7En banque : §f" + banqueStock + " " + currentPage.label),
                        class_2561.method_43473(),
                        !canFitInInventory(player, coin, qty)
                                ? class_2561.method_43470("§cInventaire plein.")
                                : (banqueStock < qty
                                    ? class_2561.method_43470("§cPas assez en banque.")
                                    : class_2561.method_43470("§e▶ Cliquez pour retirer " + qty)))));
            }
            inv.method_5447(QTY_SLOTS[i], btn);
        }

        // --- Navigation ←/→ : permet de basculer entre Bronze/Argent/Or ---
        boolean hasNext = currentPage != ClanBankDepositMenuHandler.Page.GOLD;
        // SLOT_NEXT shows the page toward gold. On GOLD it only shows a grey label, and
        // method_7593 ignores the click because it requires currentPage != GOLD.
        class_1799 stickL = named(new class_1799(class_1802.field_8600), hasNext ? "§a▶ " + currentPage.next().label : "§8Maximum atteint");
        stickL.method_57379(class_9334.field_49632, new class_9290(List.of(
                hasNext ? class_2561.method_43470("§7Passer à : §f" + currentPage.next().label)
                        : class_2561.method_43470("§8Pas de page suivante."))));
        inv.method_5447(SLOT_NEXT, stickL);

        class_1799 barrier = named(new class_1799(class_1802.field_8077), "§c§lRetour");
        barrier.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Retour au menu Banque."))));
        inv.method_5447(SLOT_BARRIER, barrier);

        boolean hasPrev = currentPage != ClanBankDepositMenuHandler.Page.BRONZE;
        // SLOT_PREV mirrors the next button toward bronze, with BRONZE as the page where it is
        // inert.
        class_1799 stickR = named(new class_1799(class_1802.field_8600), hasPrev ? "§c◀ " + currentPage.prev().label : "§8Minimum atteint");
        stickR.method_57379(class_9334.field_49632, new class_9290(List.of(
                hasPrev ? class_2561.method_43470("§7Revenir à : §f" + currentPage.prev().label)
                        : class_2561.method_43470("§8Pas de page précédente."))));
        inv.method_5447(SLOT_PREV, stickR);
    }

    /**
     * method_7593 never calls super, so clicks never move items into or out of this menu. Each
     * recognised slot triggers one action and returns, and negative indexes and players that are
     * not class_3222 are ignored.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (!(player instanceof class_3222 sp)) {
            return;
        }
        if (slotIndex < 0) {
            return;
        }

        // A click on 27 while on GOLD, or on 35 while on BRONZE, fails these tests and then
        // matches no quantity slot in the loop below, so it does nothing.
        if (slotIndex == SLOT_NEXT && currentPage != ClanBankDepositMenuHandler.Page.GOLD) {
            reopenPage(sp, currentPage.next());
            return;
        }
        if (slotIndex == SLOT_PREV && currentPage != ClanBankDepositMenuHandler.Page.BRONZE) {
            reopenPage(sp, currentPage.prev());
            return;
        }
        if (slotIndex == SLOT_BARRIER) {
            // The bank menu is opened through a task queued with method_5682().execute, not inside
            // the click call, and it carries fromNpc along.
            sp.method_5682().execute(() -> sp.method_17355(new class_747(
                    (syncId, inv, p) -> new ClanBankMenuHandler(syncId, inv, clanManager, fromNpc),
                    class_2561.method_43470("§6Banque du Clan"))));
            return;
        }

        // The slot is looked up in the parallel arrays. Any other slot, such as a frame slot, ends
        // with no effect.
        for (int i = 0; i < QTY_SLOTS.length; i++) {
            if (slotIndex == QTY_SLOTS[i]) {
                performWithdraw(sp, QUANTITIES[i]);
                return;
            }
        }
    }

    // ----------------------------------------------------------------- //
    //  Helpers : stock en unité courante, conversion, retrait             //
    // ----------------------------------------------------------------- //

    /**
     * Stock en banque dans l'unité de la page courante.
     * Ex : page GOLD -> renvoie le nombre de pièces d'or en banque.
     *     page SILVER -> renvoie le nombre de pièces d'argent (incluant conversion or).
     */
    private static long stockInCurrentUnit(Clan clan, ClanBankDepositMenuHandler.Page page) {
        // Each denomination is converted into the page unit with integer division, so remainders
        // of smaller coins are dropped per component. Example with gold 1, silver 3, bronze 250:
        // BRONZE gives 250+300+10000 = 10550, SILVER gives 3+100+2 = 105, and GOLD gives 1+0+0 =
        // 1.
        return switch (page) {
            case BRONZE -> clan.getStoredBronze() + clan.getStoredSilver() * 100L + clan.getStoredGold() * 10000L;
            case SILVER -> clan.getStoredSilver() + clan.getStoredGold() * 100L + clan.getStoredBronze() / 100L;
            case GOLD -> clan.getStoredGold() + clan.getStoredSilver() / 100L + clan.getStoredBronze() / 10000L;
        };
    }

    /**
     * Valeur d'une pièce de la page courante en bronze (unité de stockage interne).
     */
    private static long unitValueInBronze(ClanBankDepositMenuHandler.Page page) {
        // The 1:100:10000 rates must match those in stockInCurrentUnit, totalInBronze and
        // applyBronzeTotal.
        return switch (page) {
            case BRONZE -> 1;
            case SILVER -> 100;
            case GOLD -> 10000;
        };
    }

    private static long totalInBronze(Clan clan) {
        // The long multipliers make each product and the sum computed in long.
        return clan.getStoredBronze() + clan.getStoredSilver() * 100L + clan.getStoredGold() * 10000L;
    }

    /**
     * The previous split between denominations is discarded and only the value is kept. Example:
     * 10305 bronze becomes 1 gold, 3 silver and 5 bronze.
     */
    private static void applyBronzeTotal(Clan clan, long totalBronze) {
        // Ré-répartir sous forme canonique : or (10000), argent (100), bronze (1)
        long remaining = totalBronze;
        long gold = remaining / 10000; remaining %= 10000;
        long silver = remaining / 100; remaining %= 100;
        clan.setStoredGold(gold);
        clan.setStoredSilver(silver);
        clan.setStoredBronze(remaining);
    }

    private void performWithdraw(class_3222 sp, int qty) {
        // The checks run in order (NPC, clan, rights, space, funds), and nothing is changed until
        // all of them pass.
        if (!fromNpc) {
            sp.method_7353(class_2561.method_43470(
                    "§cLe retrait de pièces n'est possible que via le NPC de la Banque du Clan."), false);
            return;
        }
        Clan clan = clanManager.getClanOf(sp.method_5667());
        if (clan == null) {
            sp.method_7353(class_2561.method_43470("§cTu n'appartiens à aucun clan."), false);
            return;
        }
        if (!clan.canManage(sp.method_5667())) {
            sp.method_7353(class_2561.method_43470("§cChef ou Officier requis."), false);
            return;
        }

        class_1792 coin = getCoin(currentPage);
        if (!canFitInInventory(sp, coin, qty)) {
            sp.method_7353(class_2561.method_43470("§cTon inventaire est plein."), false);
            return;
        }

        long totalBronze = totalInBronze(clan);
        // qty is widened to long before the multiply. The cost is drawn from the combined value,
        // so 1 gold can be withdrawn from 0 gold and 100 silver: a total of 10000 minus a cost of
        // 10000 leaves zero everywhere.
        long cost = qty * unitValueInBronze(currentPage);
        if (totalBronze < cost) {
            sp.method_7353(class_2561.method_43470("§cPas assez d'argent en banque."), false);
            return;
        }

        totalBronze -= cost;
        // The bank is updated and saved before the coins are given.
        applyBronzeTotal(clan, totalBronze);
        clanManager.save();

        // Donner les pièces au joueur
        giveCoins(sp, coin, qty);
        sp.method_7353(class_2561.method_43470("§aVous avez retiré §6" + qty + " " + currentPage.label), false);
        // Reopening builds a new handler whose populate shows the reduced stock.
        reopenPage(sp, currentPage); // Reste sur la même page
    }

    /**
     * The new handler keeps fromNpc, and opening it is queued on the server with
     * method_5682().execute.
     */
    private void reopenPage(class_3222 sp, ClanBankDepositMenuHandler.Page page) {
        sp.method_5682().execute(() -> sp.method_17355(new class_747(
                (syncId, inv, p) -> new ClanBankWithdrawMenuHandler(syncId, inv, clanManager, page, fromNpc),
                class_2561.method_43470("§c§l          Retirer — " + page.label))));
    }

    /**
     * The coin comes from a registry lookup of page.itemId. Either the result
     * class_1802.field_8162 or any exception from parsing or lookup gives class_1802.field_8397
     * instead.
     */
    private static class_1792 getCoin(ClanBankDepositMenuHandler.Page page) {
        try {
            class_1792 item = class_7923.field_41178.method_10223(
                    class_2960.method_60654(page.itemId));
            if (item == class_1802.field_8162) throw new IllegalArgumentException();
            return item;
        } catch (Exception e) {
            return class_1802.field_8397;
        }
    }

    /**
     * Only indexes of field_7547 are scanned. An empty slot counts as 64 and a coin stack under 64
     * counts its free room, so 2 empty slots plus a stack of 60 coins give 132.
     */
    static boolean canFitInInventory(class_1657 player, class_1792 coin, int amount) {
        int capacity = 0;
        for (int i = 0; i < player.method_31548().field_7547.size(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_7960()) capacity += 64;
            else if (s.method_31574(coin) && s.method_7947() < 64)
                capacity += 64 - s.method_7947();
        }
        return capacity >= amount;
    }

    /**
     * The first pass tops up existing coin stacks and the second fills empty slots in chunks of at
     * most 64. Example: 70 coins with one stack of 60 add 4 there, then put 64 and 2 into two
     * empty slots.
     */
    static void giveCoins(class_3222 player, class_1792 coin, int amount) {
        int remaining = amount;
        // D'abord, combler les piles existantes du même type
        for (int i = 0; i < player.method_31548().field_7547.size() && remaining > 0; i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_31574(coin) && s.method_7947() < 64) {
                int add = Math.min(64 - s.method_7947(), remaining);
                s.method_7933(add);
                remaining -= add;
            }
        }
        // Ensuite, remplir les slots vides
        for (int i = 0; i < player.method_31548().field_7547.size() && remaining > 0; i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_7960()) {
                int give = Math.min(64, remaining);
                player.method_31548().method_5447(i, new class_1799(coin, give));
                remaining -= give;
            }
        }
    }

    private static class_1799 named(class_1799 stack, String name) {
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }

    /**
     * This follows the same fallback pattern as getCoin, but returns a named stack of either the
     * found item or the fallback.
     */
    private static class_1799 customOrFallback(String itemId, class_1792 fallback, String name) {
        try {
            class_1792 item = class_7923.field_41178.method_10223(
                    class_2960.method_60654(itemId));
            if (item == class_1802.field_8162) throw new IllegalArgumentException();
            return named(new class_1799(item), name);
        } catch (Exception e) {
            return named(new class_1799(fallback), name);
        }

    }

    /**
     * Quick-move returns class_1799.field_8037 for every slot, and method_7597 accepts any player.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    @Override public boolean method_7597(class_1657 player) { return true; }
}
