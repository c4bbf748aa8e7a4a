package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanError;
import com.king.mj.managers.ClanManager;
import com.king.mj.models.ClanResearch;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3914;
import net.minecraft.class_747;
import net.minecraft.class_9334;

/**
 * Menu de renommage du clan — buffer intelligent :
 * • Taper un nom → slot 2 affiche un papier renommé en temps réel.
 * • Clic sur le papier (slot 2) → valide et renomme le clan ; en cas de succès, rouvre le hub.
 * • Clic sur le bouton retour (slot 1) → retour au hub sans rien changer.
 */
public class ClanRenameMenuHandler extends class_1706 {
    private final ClanManager clanManager;
    private final class_3222 owner;
    /**
     * Starts empty, so a click on slot 2 before any typing hits the empty-name check in
     * attemptRename and renames nothing.
     */
    private String pendingName = "";

    public ClanRenameMenuHandler(int syncId, class_1661 playerInv,
            ClanManager clanManager, class_3222 owner) {
        super(syncId, playerInv, class_3914.field_17304);
        this.clanManager = clanManager;
        this.owner = owner;

        // Slot 0 (gauche) : papier d'entrée pour la saisie du nom
        // On place un bouton retour en slot 1
        this.method_7611(0).method_53512(new class_1799(class_1802.field_8407));

        class_1799 back = new class_1799(class_1802.field_8077);
        back.method_57379(class_9334.field_49631, class_2561.method_43470("§cRetour"));
        this.method_7611(1).method_53512(back);
    }

    // ── Clics ─────────────────────────────────────────────────────────────────
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Clicks on slots 0, 1 and 2 always return before super, so the menu's own items can never
        // be moved by a click. Only the other indexes get normal handling.
        if (slotIndex == 1) {
            // Retour au hub Mon Clan
            owner.method_17355(new class_747(
                    (id, inv, p) -> new CustomMenuScreenHandler(id, inv, clanManager),
                    mainMenuTitle()));
            return;
        }
        if (slotIndex == 2) {
            // Clic sur le papier → valider le renommage
            attemptRename();
            return;
        }
        if (slotIndex == 0)
            return; // papier d'entrée — inerte

        super.method_7593(slotIndex, button, actionType, player);
    }

    private void attemptRename() {
        if (pendingName == null || pendingName.isEmpty()) {
            owner.method_7353(
                    class_2561.method_43470("§cTape un nom avant de valider."), false);
            return;
        }

        // The research gate runs before renameClan. A player with no clan gets the locked message
        // here, not the NOT_IN_CLAN text below.
        Clan clanForCheck = clanManager.getClanOf(owner.method_5667());
        if (clanForCheck == null || !clanForCheck.hasResearch(ClanResearch.PERSONNALISATION.getId())) {
            owner.method_7353(
                    class_2561.method_43470("§cLe renommage du clan est verrouillé. §7Débloque la recherche « Personnalisation » (/clan research)."),
                    false);
            return;
        }

        ClanError result = clanManager.renameClan(
                owner.method_5682(), owner.method_5667(), pendingName);

        // This switch expression has no default, so it must list every ClanError constant. A new
        // constant stops it compiling until it gets a message here.
        String msg = switch (result) {
            case SUCCESS -> "§aClan renommé en « " + pendingName + " » !";
            case NOT_LEADER -> "§cER05 : seul le chef peut renommer le clan.";
            case NOT_IN_CLAN -> "§cER06 : tu n'es dans aucun clan.";
            case NAME_TAKEN -> "§cER02 : ce nom est déjà pris.";
            case NOT_ENOUGH_MONEY -> "§cER03 : il te faut 5 pièces d'argent.";
            case PLAYER_OFFLINE -> "§cER04 : joueur introuvable.";
            case ALREADY_IN_CLAN -> "§cErreur inattendue.";
        };
        owner.method_7353(class_2561.method_43470(msg), false);

        // The hub reopens only on success. After an error the menu stays open, so the player can
        // edit the name and click again.
        if (result == ClanError.SUCCESS) {
            owner.method_17356(
                    class_3417.field_14627,
                    class_3419.field_15250, 1f, 1f);
            // Rouvrir automatiquement le hub principal avec le nouveau nom
            owner.method_17355(new class_747(
                    (id, inv, p) -> new CustomMenuScreenHandler(id, inv, clanManager),
                    mainMenuTitle()));
        }
    }

    private class_2561 mainMenuTitle() {
        Clan clan = clanManager.getClanOf(owner.method_5667());
        // The title colour is read from the clan as it is now. It falls back to "§f" when there is
        // no clan or its colour has no entry in COLOR_CODE.
        String colorCode = clan != null
                ? ClanColorMenuHandler.COLOR_CODE.getOrDefault(clan.getColor(), "§f")
                : "§f";
        return class_2561.method_43470(colorCode + "§lMon Clan");
    }

    // Pas de calcul de résultat d'enclume : le slot 2 est géré par la saisie
    @Override
    public void method_24928() {
    }

    // ── Frappe au clavier : mise à jour temps réel du papier ─────────────────
    @Override
    public boolean method_7625(String name) {
        // A null name is treated as empty, and trimming turns an all-space name into an empty one,
        // so attemptRename refuses it.
        pendingName = (name == null) ? "" : name.trim();

        class_1799 preview = new class_1799(class_1802.field_8407);
        if (!pendingName.isEmpty()) {
            preview.method_57379(class_9334.field_49631, class_2561.method_43470(pendingName));
        }
        this.method_7611(2).method_53512(preview);
        this.method_7623();
        return true;
    }

    // ── Bloquer la récupération de l'item résultat ───────────────────────────
    @Override
    public boolean method_24927(class_1657 player, boolean present) {
        return false;
    }

    @Override
    public void method_7595(class_1657 player) {
        class_1799 merged = method_7611(0).method_7677();
        merged.method_7934(1); // le papier du menu ; le reste, fusionné par un shift-clic, revient au joueur
        player.method_31548().method_7398(merged);
        // All three slots are emptied before super runs, so the paper and the back button stay
        // behind in the menu.
        method_7611(0).method_53512(class_1799.field_8037);
        method_7611(1).method_53512(class_1799.field_8037);
        method_7611(2).method_53512(class_1799.field_8037);
        super.method_7595(player);
    }

    @Override
    public boolean method_24925(class_2680 state) {
        return true;
    }
}
