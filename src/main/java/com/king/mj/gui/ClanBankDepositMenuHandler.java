/*
 * Builds a 36-slot coin deposit menu for one coin type at a time and handles its clicks on the
 * server. The constructor fills every slot through populate: four fixed slots offer deposits of
 * 50, 10, 5 and 1 coins, and three more switch pages or return to the bank menu. A page change or
 * successful deposit opens a fresh handler, carrying currentPage and fromNpc forward, instead of
 * editing this one. Deposits go through only when fromNpc is true: the coins leave the inventory,
 * are added to the clan's stored total for that page, and the clan manager saves.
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
 * Menu de dépôt de pièces dans la banque du clan.
 *  - Dépôt via NPC uniquement : les joueurs ordinaires sont refusés.
 *  - Tooltip des boutons : indique que seul le NPC peut déposer,
 *    et affiche le stock du joueur uniquement si fromNpc = true.
 */
public class ClanBankDepositMenuHandler extends class_1707 {

    /**
     * Pages run Bronze, Silver, Gold. next and prev clamp at the ends, so GOLD.next() is GOLD and
     * BRONZE.prev() is BRONZE, and callers compare against the end page before switching.
     */
    public enum Page {
        BRONZE("Bronze", "numismatic-overhaul:bronze_coin", "§6"),
        SILVER("Silver", "numismatic-overhaul:silver_coin", "§7"),
        GOLD  ("Gold",   "numismatic-overhaul:gold_coin",   "§e");

        final String label; final String itemId; final String color;
        Page(String label, String itemId, String color) {
            this.label = label; this.itemId = itemId; this.color = color;
        }
        Page next() { return switch (this) { case BRONZE -> SILVER; case SILVER -> GOLD; case GOLD -> GOLD; }; }
        Page prev() { return switch (this) { case BRONZE -> BRONZE; case SILVER -> BRONZE; case GOLD -> SILVER; }; }
    }

    private static final int SLOT_QTY_50  = 10;
    private static final int SLOT_QTY_10  = 12;
    private static final int SLOT_QTY_5   = 14;
    private static final int SLOT_QTY_1   = 16;
    private static final int SLOT_NEXT    = 29;
    private static final int SLOT_BARRIER = 31;
    private static final int SLOT_PREV    = 33;

    /**
     * QTY_SLOTS and QUANTITIES are parallel arrays in which index i pairs a slot with its amount,
     * so slot 12 deposits 10. Both must keep the same length and order.
     */
    private static final int[] QTY_SLOTS = { SLOT_QTY_50, SLOT_QTY_10, SLOT_QTY_5, SLOT_QTY_1 };
    private static final int[] QUANTITIES = { 50, 10, 5, 1 };

    private final ClanManager clanManager;
    private Page currentPage;

    // ── true si le dépôt vient du NPC ────────────────────────────────
    private final boolean fromNpc;

    public ClanBankDepositMenuHandler(int syncId, class_1661 playerInventory,
                                      ClanManager clanManager, Page page) {
        // Defaults fromNpc to false, giving a menu that shows the buttons but refuses every
        // deposit.
        this(syncId, playerInventory, clanManager, page, false);
    }

    public ClanBankDepositMenuHandler(int syncId, class_1661 playerInventory,
                                      ClanManager clanManager, Page page, boolean fromNpc) {
        super(class_3917.field_18666, syncId, playerInventory, new class_1277(36), 4);
        this.clanManager = clanManager;
        this.currentPage = page;
        this.fromNpc     = fromNpc;
        populate(playerInventory.field_7546);
    }

    private void populate(class_1657 player) {
        class_1277 inv = (class_1277) this.method_7629();
        class_1799 filler = customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8871, " ");
        // Every slot from 0 to 35 gets the filler first, so any slot not overwritten below still
        // shows it.
        for (int i = 0; i < 36; i++) inv.method_5447(i, filler.method_7972());

        class_1792 coinItem = getCoin(currentPage);
        // The stock is read once when the menu is built, so the tooltips show the count at opening
        // time. A deposit refreshes it by reopening the page.
        int playerStock = countInInventory(player, coinItem);

        for (int i = 0; i < QTY_SLOTS.length; i++) {
            int qty = QUANTITIES[i];
            // A button invites a click only from the NPC with enough coins. For example, holding
            // 12 Silver, the 50 button says "Pas assez" while 10, 5 and 1 invite a click.
            boolean canDeposit = fromNpc && playerStock >= qty;
            // The button stack's count equals its amount, so the icon itself shows 50, 10, 5 or 1.
            class_1799 btn = new class_1799(coinItem, qty);
            btn.method_57379(class_9334.field_49631, class_2561.method_43470(currentPage.color + "§lDéposer " + qty + " " + currentPage.label));
            if (!fromNpc) {
                // Mode joueur ordinaire : dépôt bloqué
                btn.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("§cDisponible uniquement via le NPC.")
                )));
            } else {
                btn.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("§7Dans votre inventaire : §f" + playerStock + " " + currentPage.label),
                        class_2561.method_43473(),
                        canDeposit ? class_2561.method_43470("§e▶ Cliquez pour déposer " + qty)
                                   : class_2561.method_43470("§cPas assez de " + currentPage.label + ".")
                )));
            }
            inv.method_5447(QTY_SLOTS[i], btn);
        }

        // On the Gold page the next stick reads "Maximum atteint" and a click on it does nothing,
        // because the click handler applies the same GOLD test.
        boolean hasNext = currentPage != Page.GOLD;
        class_1799 stickL = named(new class_1799(class_1802.field_8600),
                hasNext ? "§a▶ " + currentPage.next().label : "§8Maximum atteint");
        stickL.method_57379(class_9334.field_49632, new class_9290(List.of(
                hasNext ? class_2561.method_43470("§7Passer à : §f" + currentPage.next().label)
                        : class_2561.method_43470("§8Pas de page suivante.")
        )));
        inv.method_5447(SLOT_NEXT, stickL);

        class_1799 barrier = named(new class_1799(class_1802.field_8077), "§c§lRetour");
        barrier.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Retour au menu Banque.")
        )));
        inv.method_5447(SLOT_BARRIER, barrier);

        // Mirrors the next stick: on the Bronze page the previous stick is greyed out and a click
        // on it is ignored.
        boolean hasPrev = currentPage != Page.BRONZE;
        class_1799 stickR = named(new class_1799(class_1802.field_8600),
                hasPrev ? "§c◀ " + currentPage.prev().label : "§8Minimum atteint");
        stickR.method_57379(class_9334.field_49632, new class_9290(List.of(
                hasPrev ? class_2561.method_43470("§7Revenir à : §f" + currentPage.prev().label)
                        : class_2561.method_43470("§8Pas de page précédente.")
        )));
        inv.method_5447(SLOT_PREV, stickR);
    }

    // ── Click ────────────────────────────────────────────────────────
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only server-side players are handled, and the client copy of the handler returns at
        // once, so every state change happens on the server.
        if (!(player instanceof class_3222 serverPlayer)) return;
        // A negative index is not a container slot, so the click is ignored.
        if (slotIndex < 0) return;

        // A page click on an end page falls through the later checks, matches no deposit slot and
        // so does nothing.
        if (slotIndex == SLOT_NEXT && currentPage != Page.GOLD) { reopenPage(serverPlayer, currentPage.next()); return; }
        if (slotIndex == SLOT_PREV && currentPage != Page.BRONZE) { reopenPage(serverPlayer, currentPage.prev()); return; }
        if (slotIndex == SLOT_BARRIER) {
            // The bank menu is opened through execute on the server rather than inside the click.
            // fromNpc is passed on so the bank menu keeps the same mode.
            serverPlayer.method_5682().execute(() ->
                    serverPlayer.method_17355(new class_747(
                            (syncId, inv, p) -> new ClanBankMenuHandler(syncId, inv, clanManager, fromNpc),
                            class_2561.method_43470("§6Banque du Clan"))));
            return;
        }

        // Any other slot, filler included, matches no entry and the click is dropped.
        for (int i = 0; i < QTY_SLOTS.length; i++) {
            if (slotIndex == QTY_SLOTS[i]) { performDeposit(serverPlayer, QUANTITIES[i]); return; }
        }
    }

    private void performDeposit(class_3222 player, int qty) {
        // ── Sécurité : dépôt via NPC uniquement ──────────────────────
        if (!fromNpc) {
            // The click handler calls performDeposit for any quantity slot whatever the mode, so
            // the NPC rule is enforced here and not only in the tooltips.
            player.method_7353(class_2561.method_43470("§cLe dépôt n'est possible que via le NPC de la Banque du Clan."), false);
            return;
        }

        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) {
            player.method_7353(class_2561.method_43470("§cTu n'appartiens à aucun clan."), false);
            return;
        }

        class_1792 coinItem = getCoin(currentPage);
        // The full count is checked before anything is removed, so a player without enough coins
        // loses nothing and removeFromInventory always finds the amount.
        int has = countInInventory(player, coinItem);
        if (has < qty) {
            player.method_7353(class_2561.method_43470(
                    "§cPas assez de " + currentPage.label + ". (Tu en as " + has + ", il en faut " + qty + ")"), false);
            return;
        }

        // Coins are removed first, then the clan total is raised and saved. For example,
        // depositing 10 from stacks of 4 and 8 takes 4, then 6, leaving 2.
        removeFromInventory(player, coinItem, qty);
        switch (currentPage) {
            case BRONZE -> clan.addStoredBronze(qty);
            case SILVER -> clan.addStoredSilver(qty);
            case GOLD   -> clan.addStoredGold(qty);
        }
        clanManager.save();
        player.method_7353(class_2561.method_43470("§aVous avez déposé §6" + qty + " " + currentPage.label + " §adans la banque du clan."), false);
        // Reopening the same page rebuilds the buttons with the new stock.
        reopenPage(player, currentPage);
    }

    private void reopenPage(class_3222 player, Page page) {
        // Builds a new handler for the given page with the same clanManager and fromNpc and opens
        // it through the server's execute. The title names the page.
        player.method_5682().execute(() ->
                player.method_17355(new class_747(
                        (syncId, inv, p) -> new ClanBankDepositMenuHandler(syncId, inv, clanManager, page, fromNpc),
                        class_2561.method_43470("§a§l          Déposer — " + page.label))));
    }

    // ── Utilitaires ──────────────────────────────────────────────────
    private static class_1792 getCoin(Page page) {
        // An id that fails to parse, or that resolves to class_1802.field_8162, is treated as
        // missing and falls back to class_1802.field_8397. This way each page always has an item
        // to show, count and remove.
        try { class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(page.itemId)); if (item == class_1802.field_8162) throw new IllegalArgumentException(); return item; }
        catch (Exception e) { return class_1802.field_8397; }
    }

    private static int countInInventory(class_1657 player, class_1792 item) {
        int count = 0;
        // Scans every slot up to method_5439 and sums the counts of stacks that match the item.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) count += stack.method_7947();
        }
        return count;
    }

    private static void removeFromInventory(class_3222 player, class_1792 item, int amount) {
        int remaining = amount;
        // Walks slots in index order, taking from each matching stack, and stops as soon as
        // remaining reaches 0.
        for (int i = 0; i < player.method_31548().method_5439() && remaining > 0; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                int take = Math.min(stack.method_7947(), remaining);
                // Shrinks the stack held in the player's inventory, so the removal lands there
                // directly.
                stack.method_7934(take);
                remaining -= take;
            }
        }
    }

    private static class_1799 named(class_1799 s, String name) {
        s.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return s;
    }

    /**
     * Uses the same fallback rule as getCoin but returns a named stack. Here it builds the filler,
     * so the menu still renders when the frame id does not resolve.
     */
    private static class_1799 customOrFallback(String itemId, class_1792 fallback, String name) {
        try {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
            if (item == class_1802.field_8162) throw new IllegalArgumentException();
            return named(new class_1799(item), name);
        } catch (Exception e) { return named(new class_1799(fallback), name); }
    }

    /**
     * Both overrides ignore their arguments: method_7601 always gives class_1799.field_8037 and
     * method_7597 always returns true.
     */
    @Override public class_1799 method_7601(class_1657 p, int i) { return class_1799.field_8037; }
    @Override public boolean method_7597(class_1657 p) { return true; }
}
