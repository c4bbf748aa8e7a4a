/*
 * Builds a 54-slot clan bank menu, fills it once in the constructor from the viewing player's
 * clan, and then reacts to clicks by slot index. populate paints a background into every slot and
 * overwrites seven of them with buttons. Their text depends on fromNpc, the clan's stored coins
 * and passive silver, the player's contribution time and how many members are online. The
 * per-instance fromNpc flag decides whether the deposit and coin-withdraw buttons open sub-menus,
 * and where the back button leads. Withdrawing passive income gives silver coins, zeroes the
 * clan's passive silver, saves, and then opens a fresh copy of this menu, because nothing is
 * redrawn in place.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;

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

/**
 * Page de la Banque du Clan.
 * <pre>
 *   Slot 10 — Dépôt de pièces         | Slot 13 — Infos compte
 *   Slot 16 — Retrait de pièces       | Slot 31 — Progression
 *   Slot 37 — Retrait revenu passif   | Slot 43 — Informations Banque
 *   Slot 49 — Retour
 * </pre>
 * Dépôt et retrait de pièces via NPC uniquement.
 */
public class ClanBankMenuHandler extends class_1707 {

    /**
     * Used for the clan lookup, join times and save, and handed on unchanged to every sub-menu
     * this menu opens.
     */
    private final ClanManager clanManager;
    /**
     * Fixed for the life of the instance; it selects the button text in populate and the click
     * behaviour for deposit, coin withdrawal and back.
     */
    private final boolean     fromNpc;

    /**
     * Indices into the 54-slot grid, which has 6 rows of 9, so slot 10 is row 1, column 1 and slot
     * 49 is the middle of the last row.
     */
    private static final int SLOT_DEPOSIT   = 10;
    private static final int SLOT_WITHDRAW  = 37;
    private static final int SLOT_RED_CANDLE= 16;
    private static final int SLOT_PROGRESS  = 31;
    private static final int SLOT_EMERALD   = 27;
    private static final int SLOT_COMPASS   = 43;
    private static final int SLOT_PIGGY     = 13;
    private static final int SLOT_BACK      = 49;

    /**
     * Defaults fromNpc to false, which shows the deposit and coin-withdraw buttons as unavailable.
     */
    public ClanBankMenuHandler(int syncId, class_1661 playerInv, ClanManager clanManager) {
        this(syncId, playerInv, clanManager, false);
    }

    public ClanBankMenuHandler(int syncId, class_1661 playerInv,
                               ClanManager clanManager, boolean fromNpc) {
        // 54 slots split into 6 rows; populate assumes exactly 54 when it fills the background.
        super(class_3917.field_17327, syncId, playerInv, new class_1277(54), 6);
        this.clanManager = clanManager;
        this.fromNpc     = fromNpc;
        // Runs last because populate reads clanManager and fromNpc, which must already be
        // assigned.
        populate(playerInv.field_7546);
    }

    private void populate(class_1657 player) {
        // The cast holds because the constructor always passes a class_1277 to super.
        class_1277 inv = (class_1277) method_7629();
        // Null when the player has no clan; each value read below falls back to 0 in that case.
        Clan clan = clanManager.getClanOf(player.method_5667());
        UUID uuid = player.method_5667();

        // ── Fond décoratif ────────────────────────────────────────────
        class_1799 shoji = customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8871, " ");
        // Each slot gets its own method_7972 result of one stack, and the buttons written
        // afterwards overwrite only their own slots, so the background must be painted first.
        for (int i = 0; i < 54; i++) inv.method_5447(i, shoji.method_7972());

        // ── Slot 10 : Déposer des pièces ─────────────────────────────
        class_1799 deposit = named(new class_1799(class_1802.field_27060),
                "§a§lDéposer des pièces");
        // The title is shared, and only the last text line differs: a click prompt from the NPC,
        // or a notice that the action needs the NPC.
        if (fromNpc) {
            deposit.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Déposer des Silver dans la banque"),
                    class_2561.method_43470("§7du clan depuis votre inventaire."),
                    class_2561.method_43473(),
                    class_2561.method_43470("§e▶ Cliquez pour ouvrir")
            )));
        } else {
            deposit.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Déposer des Silver dans la banque"),
                    class_2561.method_43470("§7du clan depuis votre inventaire."),
                    class_2561.method_43473(),
                    class_2561.method_43470("§cDisponible uniquement via le NPC")
            )));
        }
        inv.method_5447(SLOT_DEPOSIT, deposit);

        // ── Slot 37 : Bouton retrait revenu passif ────────────────────
        long stored = clan != null ? clan.getPassiveSilver() : 0L;
        class_1799 withdraw = named(new class_1799(class_1802.field_8634),
                "§b§lRetirer le revenu passif");
        // The final line only shows the rights warning when a clan exists and canManage refuses
        // the player, so a clanless player sees the click prompt and is stopped at click time
        // instead.
        withdraw.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Retirer tout le revenu passif du clan"),
                class_2561.method_43470("§7en tant que §eSilver Coins§7."),
                class_2561.method_43473(),
                class_2561.method_43470("§6Disponible : §f" + stored + " Silver"),
                class_2561.method_43473(),
                (clan != null && !clan.canManage(uuid))
                        ? class_2561.method_43470("§cChef ou Officier requis.")
                        : class_2561.method_43470("§e▶ Cliquez pour retirer")
        )));
        inv.method_5447(SLOT_WITHDRAW, withdraw);

        // ── Slot 16 : Red Candle — Retirer des pièces ────────────────
        class_1799 redCandle = named(new class_1799(class_1802.field_27061),
                "§c§lRetirer des pièces");
        if (fromNpc) {
            redCandle.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Retirer des pièces de la banque."),
                    class_2561.method_43473(),
                    class_2561.method_43470("§e▶ Cliquez pour ouvrir")
            )));
        } else {
            redCandle.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Retirer des pièces de la banque."),
                    class_2561.method_43473(),
                    class_2561.method_43470("§cDisponible uniquement via le NPC")
            )));
        }
        inv.method_5447(SLOT_RED_CANDLE, redCandle);

        // ── Slot 31 : Progression du revenu horaire ───────────────────
        long contribution = clan != null ? clan.getContribution(uuid) : 0L;
        long sessionSeconds = getSessionSeconds(player);
        // Saved contribution plus the current session. Example: 5000 saved and 400 session seconds
        // give 5400, so playedMin is 90.
        long totalContrib  = contribution + sessionSeconds;
        long playedMin     = totalContrib / 60;
        // Seconds left in the current hour. For 5400, 5400 % 3600 is 1800, so 1800 remain, shown
        // as 30m 0s. An exact multiple of 3600 shows 60m 0s.
        long remaining     = 3600 - (totalContrib % 3600);
        long remainingMin  = remaining / 60;
        long remainingSec  = remaining % 60;
        // Share of the current hour already done: 1800 / 3600 gives 50.0%, and an exact multiple
        // of 3600 gives 0.0%.
        double pct         = ((totalContrib % 3600) / 3600.0) * 100.0;

        class_1799 progress = named(new class_1799(class_1802.field_8287),
                "§a§lVotre Progression");
        progress.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Temps cotisé : §f" + playedMin + " min"),
                class_2561.method_43470("§7Prochain gain dans : §f" + remainingMin + "m " + remainingSec + "s"),
                class_2561.method_43470("§7Progression : §a" + String.format("%.1f", pct) + "%"),
                class_2561.method_43473(),
                class_2561.method_43470("§8(temps session en cours inclus)")
        )));
        inv.method_5447(SLOT_PROGRESS, progress);

        // ── Slot 43 : Informations Banque (membres connectés) ─────────
        int onlineCount = clan != null ? countOnline(clan, player) : 0;
        // Two silver per online member, so 3 members online show 6 Silver/hour, which matches the
        // fixed text below.
        int hourlyIncome = onlineCount * 2;
        class_1799 compass = named(new class_1799(class_1802.field_8557),
                "§e§lInformations Banque");
        compass.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Membres connectés : §b" + onlineCount),
                class_2561.method_43470("§7Revenu actuel : §6" + hourlyIncome + " Silver/heure"),
                class_2561.method_43473(),
                class_2561.method_43470("§7Chaque membre connecté génère"),
                class_2561.method_43470("§e2 Silver §7par heure de jeu cumulé."),
                class_2561.method_43473(),
                class_2561.method_43470("§7Le Silver se génère par heure"),
                class_2561.method_43470("§7complète par joueur."),
                class_2561.method_43470("§8Le surplus de temps est conservé.")
        )));
        inv.method_5447(SLOT_COMPASS, compass);

        // ── Slot 13 : Piggy Bank — Infos compte banque du clan ───────
        long totalGenerated = clan != null ? clan.getTotalMoney() : 0L;
        long passivePending = clan != null ? clan.getPassiveSilver() : 0L;
        class_1799 piggy = customOrFallback("numismatic-overhaul:piggy_bank",
                class_1802.field_8493, "§d§lBanque du Clan");
        piggy.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Gain passif (total) : §e" + totalGenerated),
                class_2561.method_43470("§8Cumul des revenus horaires des membres."),
                class_2561.method_43473(),
                class_2561.method_43470("§6Bronze : §f" + (clan != null ? clan.getStoredBronze() : 0)),
                class_2561.method_43470("§7Silver : §f" + (clan != null ? clan.getStoredSilver() : 0)),
                class_2561.method_43470("§eGold : §f" + (clan != null ? clan.getStoredGold() : 0)),
                class_2561.method_43473(),
                class_2561.method_43470("§bRevenu passif en attente : §f" + passivePending + " Silver"),
                class_2561.method_43473(),
                class_2561.method_43470("§e▶ Cliquez pour le détail")
        )));
        inv.method_5447(SLOT_PIGGY, piggy);

        // ── Slot 49 : Retour ──────────────────────────────────────────
        class_1799 back = named(new class_1799(class_1802.field_8077), "§c§lRetour");
        back.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Retourner au menu principal.")
        )));
        inv.method_5447(SLOT_BACK, back);
    }

    @Override
    public void method_7593(int slotIndex, int button,
                            class_1713 actionType, class_1657 player) {
        // Clicks from any other player type, and negative indices, do nothing. Nothing here moves
        // items, so clicks on other slots have no effect.
        if (!(player instanceof class_3222 sp)) return;
        if (slotIndex < 0) return;

        switch (slotIndex) {
            // Without the NPC flag the click only sends a message. Otherwise it opens the deposit
            // menu on its Bronze page, with the NPC flag carried over as true.
            case SLOT_DEPOSIT -> {
                if (!fromNpc) {
                    sp.method_7353(class_2561.method_43470(
                            "§cLe dépôt n'est possible que via le NPC de la Banque du Clan."), false);
                    return;
                }
                var name = class_2561.method_43470("§a§lDéposer — Bronze");
                // The new menu is opened through the server's execute rather than directly inside
                // the click handling.
                sp.method_5682().execute(() -> sp.method_17355(
                        new class_747((sid, inv, p) ->
                                new ClanBankDepositMenuHandler(sid, inv, clanManager,
                                        ClanBankDepositMenuHandler.Page.BRONZE, true),
                                name)));
            }
            // Only sends a message; no detail view is opened.
            case SLOT_PIGGY -> {
                // Détail du compte pas encore disponible : simple message
                sp.method_7353(class_2561.method_43470(
                        "§8[Banque] Le détail du compte sera disponible prochainement."), false);
            }
            // Mirrors the deposit slot, but opens ClanBankWithdrawMenuHandler, which reuses the
            // deposit menu's Page enum to start on Bronze.
            case SLOT_RED_CANDLE -> {
                if (!fromNpc) {
                    sp.method_7353(class_2561.method_43470(
                            "§cLe retrait de pièces n'est possible que via le NPC de la Banque du Clan."), false);
                    return;
                }
                var name = class_2561.method_43470("§c§lRetirer — Bronze");
                sp.method_5682().execute(() -> sp.method_17355(
                        new class_747((sid, inv, p) ->
                                new ClanBankWithdrawMenuHandler(sid, inv, clanManager,
                                        ClanBankDepositMenuHandler.Page.BRONZE, true),
                                name)));
            }
            // The clan is looked up again at click time rather than taken from populate, so
            // membership and rights are checked against the current state.
            case SLOT_WITHDRAW -> {
                // Retrait du revenu passif — réservé au Chef et aux Officiers
                Clan clan = clanManager.getClanOf(sp.method_5667());
                if (clan == null) {
                    sp.method_7353(class_2561.method_43470("§cTu n'appartiens à aucun clan."), false);
                    return;
                }
                if (!clan.canManage(sp.method_5667())) {
                    sp.method_7353(class_2561.method_43470(
                            "§cSeuls le Chef et les Officiers peuvent retirer."), false);
                    return;
                }
                long amount = clan.getPassiveSilver();
                // A zero or negative balance is refused before any coins are handed out.
                if (amount <= 0) {
                    sp.method_7353(class_2561.method_43470("§cAucun revenu passif disponible."), false);
                    return;
                }
                performWithdrawal(sp, clan, amount);
            }
            // Opened from the NPC, back closes the menu; otherwise it replaces this menu with the
            // main clan menu.
            case SLOT_BACK -> {
                // Si ouvert via NPC → fermer. Sinon → retour au menu clan.
                if (fromNpc) {
                    sp.method_7346();
                } else {
                    var title = class_2561.method_43470("§5Menu Clan");
                    sp.method_5682().execute(() -> sp.method_17355(
                            new class_747((sid, inv, p) ->
                                    new CustomMenuScreenHandler(sid, inv, clanManager), title)));
                }
            }
            default -> {}
        }
    }

    /**
     * Order matters: the item lookup and the space check both run before any change, so a failed
     * check leaves the clan balance and the player's inventory untouched.
     */
    private void performWithdrawal(class_3222 sp, Clan clan, long amount) {
        class_1792 silverCoin = class_7923.field_41178.method_10223(
                class_2960.method_60655("numismatic-overhaul", "silver_coin"));
        // A lookup returning class_1802.field_8162 is treated as the coin item not being
        // registered.
        if (silverCoin == class_1802.field_8162) {
            sp.method_7353(class_2561.method_43470(
                    "§c[Erreur] numismatic-overhaul:silver_coin introuvable."), false);
            return;
        }
        // The long balance is capped at Integer.MAX_VALUE so it fits the int that the coin helpers
        // take.
        int silverToGive = (int) Math.min(amount, Integer.MAX_VALUE);
        if (!ClanBankWithdrawMenuHandler.canFitInInventory(sp, silverCoin, silverToGive)) {
            sp.method_7353(class_2561.method_43470(
                    "§cImpossible de retirer. Libérez de la place dans votre inventaire."), false);
            return;
        }
        ClanBankWithdrawMenuHandler.giveCoins(sp, silverCoin, silverToGive);
        // The whole passive balance is reset after the coins are given, and then saved through the
        // manager.
        clan.setPassiveSilver(0L);
        clanManager.save();
        sp.method_7353(class_2561.method_43470(
                "§aVous avez retiré §6" + silverToGive + " §aSilver de revenu passif de la Banque du Clan."), false);

        // Rafraîchir le menu banque
        var title = class_2561.method_43470("§6          Banque du Clan");
        // Reopens a new instance with the same fromNpc flag so every slot is rebuilt from the
        // updated clan.
        sp.method_5682().execute(() -> sp.method_17355(
                new class_747((sid, inv, p) ->
                        new ClanBankMenuHandler(sid, inv, clanManager, fromNpc), title)));
    }

    /** Secondes écoulées depuis la connexion du joueur (0 si inconnue). */
    private long getSessionSeconds(class_1657 player) {
        // Join times are stored in milliseconds keyed by player UUID; with no entry the session
        // counts as 0.
        Long joinTime = clanManager.getJoinTimes().get(player.method_5667());
        if (joinTime == null) return 0;
        // Integer division drops partial seconds: 2999 ms counts as 2.
        return (System.currentTimeMillis() - joinTime) / 1000;
    }

    private int countOnline(Clan clan, class_1657 self) {
        // With no server reference the count is 0, and so is the hourly income shown.
        if (self.method_5682() == null) return 0;
        int count = 0;
        for (UUID uid : clan.getAllMembers())
            if (self.method_5682().method_3760().method_14602(uid) != null) count++;
        return count;
    }

    // ── Utilitaires ───────────────────────────────────────────────────

    private static class_1799 named(class_1799 stack, String name) {
        // Sets the display name on the same stack it receives and returns that stack, so the calls
        // can be chained.
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }

    private static class_1799 pane(class_1792 item, String name) {
        return named(new class_1799(item), name);
    }

    /**
     * Looks up itemId in the registry and uses fallback when the id cannot be parsed or the lookup
     * yields class_1802.field_8162; either way the stack is named.
     */
    private static class_1799 customOrFallback(String itemId, class_1792 fallback, String name) {
        try {
            class_1792 item = class_7923.field_41178
                    .method_10223(class_2960.method_60654(itemId));
            // The lookup can return class_1802.field_8162 instead of throwing, so this throw sends
            // that case to the same fallback branch as a parse failure.
            if (item == class_1802.field_8162) throw new IllegalArgumentException();
            return named(new class_1799(item), name);
        } catch (Exception e) {
            return named(new class_1799(fallback), name);
        }
    }

    /**
     * Always returns the same constant stack, so no stack is moved out of any slot by this path.
     */
    @Override
    public class_1799 method_7601(class_1657 p, int i) { return class_1799.field_8037; }

    /**
     * Always true: the menu never reports itself invalid for a player, whatever the player's
     * position.
     */
    @Override
    public boolean method_7597(class_1657 player) { return true; }
}
