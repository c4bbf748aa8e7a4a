/*
 * A one-row clan menu aimed at a single member: it fills a 9-slot inventory with the target's
 * head, a rank-coloured name and action buttons, then sends clicks on slots 2, 4, 6 and 8 to
 * promote, demote, kick or back. Each action calls ClanManager with the clicking player's UUID as
 * actor and targetUUID as subject, and reports the boolean result in chat. It then reopens the
 * main CustomMenuScreenHandler menu, titled in the clicker's clan colour. The target fields are
 * fixed at construction, so each member shown needs its own handler.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;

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
import net.minecraft.class_9334;

public class MemberSubMenuHandler extends class_1707 {

    private final UUID targetUUID;
    private final String targetName;
    private final String targetRank;
    private final ClanManager clanManager;

    public MemberSubMenuHandler(int syncId, class_1661 playerInv, UUID targetUUID,
                                String targetName, String targetRank, ClanManager clanManager) {
        // The inventory is built before the fields are assigned because super must run first, so
        // buildInventory takes the target data as arguments instead of reading fields; the
        // trailing 1 is the row count matching the 9-slot inventory.
        super(class_3917.field_18664, syncId, playerInv,
                buildInventory(playerInv.field_7546, targetUUID, targetName, targetRank), 1);
        this.targetUUID = targetUUID;
        this.targetRank = targetRank;
        this.clanManager = clanManager;
        this.targetName = targetName;
    }

    /**
     * Layout is slot 0 head, slots 1/3/5/7 separators, 2 promote, 4 demote, 6 kick and 8 back;
     * these slot numbers must stay in step with the switch in method_7593.
     */
    private static class_1277 buildInventory(class_1657 player, UUID targetUUID,
                                             String targetName, String targetRank) {
        class_1277 inv = new class_1277(9);
        class_1799 head = new class_1799(class_1802.field_8575);

        // Skin du joueur cible
        CustomMenuScreenHandler.setHeadProfile(head, player.method_5682(), targetUUID, targetName);

        // Chef maps to §c and Officier to §6, and any other rank string falls to §f; a null
        // targetRank would throw, since switching on a null String raises NullPointerException.
        String rankColor = switch (targetRank) {
            case "Chef"     -> "§c";
            case "Officier" -> "§6";
            default         -> "§f";
        };

        // Example: rank "Officier" and name "Alex" give the displayed name "§6[Officier] §fAlex".
        head.method_57379(class_9334.field_49631,
                class_2561.method_43470(rankColor + "[" + targetRank + "] §f" + targetName));
        inv.method_5447(0, head);

        // Séparateurs
        for (int slot : new int[]{1, 3, 5, 7})
            inv.method_5447(slot, customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8871, " "));

        // Promouvoir — healing_stone
        class_1799 promote = customOrFallback("runes:healing_stone", class_1802.field_8687, "§a§l✦ Promouvoir");
        // The name is set again here because customOrFallback only names the fallback stack; a
        // found mod item would otherwise keep its own item name.
        promote.method_57379(class_9334.field_49631, class_2561.method_43470("§a§l✦ Promouvoir"));
        inv.method_5447(2, promote);

        // Rétrograder — lightning_stone
        class_1799 demote = customOrFallback("runes:lightning_stone", class_1802.field_8695, "§e§l⚡ Rétrograder");
        demote.method_57379(class_9334.field_49631, class_2561.method_43470("§e§l⚡ Rétrograder"));
        inv.method_5447(4, demote);

        // Expulser — fire_stone
        class_1799 kick = customOrFallback("runes:fire_stone", class_1802.field_8183, "§c§l🔥 Expulser");
        kick.method_57379(class_9334.field_49631, class_2561.method_43470("§c§l🔥 Expulser"));
        inv.method_5447(6, kick);

        // Retour
        class_1799 back = new class_1799(class_1802.field_8077);
        back.method_57379(class_9334.field_49631, class_2561.method_43470("§7← Retour"));
        inv.method_5447(8, back);

        return inv;
    }

    private static class_1799 customOrFallback(String modItemId, class_1792 fallback, String fallbackName) {
        try {
            class_2960 id = class_2960.method_60654(modItemId);
            class_1792 item = class_7923.field_41178.method_10223(id);

            if (item == class_1802.field_8162) throw new IllegalArgumentException("not found");
            return new class_1799(item);
        } catch (Exception e) {
            class_1799 fallbackStack = new class_1799(fallback);
            fallbackStack.method_57379(class_9334.field_49631, class_2561.method_43470(fallbackName));
            return fallbackStack;
        }
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Actions need a server-side player, so clicks handled for any other player instance are
        // ignored.
        if (!(player instanceof class_3222 sp)) return;
        if (slotIndex < 0 || slotIndex >= 27) return;

        // Only the four button slots act, and the click is never passed to the parent, so the head
        // and separators cannot be picked up or moved.
        switch (slotIndex) {
            case 2 -> handlePromote(sp);
            case 4 -> handleDemote(sp);
            case 6 -> handleKick(sp);
            case 8 -> handleBack(sp);
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    /**
     * The menu never closes itself based on the player's state.
     */
    @Override
    public boolean method_7597(class_1657 player) { return true; }

    // ==================== ACTIONS ====================

    private void handlePromote(class_3222 player) {
        boolean ok = clanManager.promotePlayer(player.method_5667(), targetUUID);
        if (ok) {
            player.method_7353(
                    class_2561.method_43470("§a✦ Membre promu au rang Officier !"), false);
        } else {
            player.method_7353(
                    class_2561.method_43470("§cImpossible de promouvoir ce joueur. (Seul le chef peut promouvoir / déjà officier ?)"), false);
        }
        // The main menu is reopened whether promotion succeeded or failed, so every click on a
        // button leaves this sub-menu.
        handleBack(player);
    }

    private void handleDemote(class_3222 player) {
        boolean ok = clanManager.demotePlayer(player.method_5667(), targetUUID);
        if (ok) {
            player.method_7353(
                    class_2561.method_43470("§e⚡ Officier rétrogradé au rang Membre."), false);
        } else {
            player.method_7353(
                    class_2561.method_43470("§cImpossible de rétrograder ce joueur. (Seul le chef peut rétrograder / pas officier ?)"), false);
        }
        handleBack(player);
    }

    private void handleKick(class_3222 player) {
        boolean ok = clanManager.firePlayer(player.method_5667(), targetUUID);
        if (ok) {
            player.method_7353(
                    class_2561.method_43470("§c🔥 Joueur expulsé du clan."), false);
            // On success the target has left the clan, so the main menu opens here; the failure
            // branch reaches the same menu through handleBack.
            player.method_17355(new class_747(
                    (syncId, inv, p) -> new CustomMenuScreenHandler(syncId, inv, clanManager),
                    mainMenuTitle(player)
            ));
        } else {
            player.method_7353(
                    class_2561.method_43470("§cImpossible d'expulser ce joueur. (Permission insuffisante ?)"), false);
            handleBack(player);
        }
    }

    private void handleBack(class_3222 player) {
        player.method_17355(new class_747(
                (syncId, inv, p) -> new CustomMenuScreenHandler(syncId, inv, clanManager),
                mainMenuTitle(player)
        ));
    }

    /**
     * The colour comes from the clicking player's own clan via COLOR_CODE, with §f when that
     * player has no clan or the colour has no entry.
     */
    private class_2561 mainMenuTitle(class_3222 player) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        String colorCode = clan != null
                ? ClanColorMenuHandler.COLOR_CODE.getOrDefault(clan.getColor(), "§f")
                : "§f";
        return class_2561.method_43470(colorCode + "§lMon Clan");
    }
}
