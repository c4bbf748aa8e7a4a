/*
 * Builds a six-row, 54-slot menu where a clan picks one of ten bonuses, and reopens it on close
 * when the clan had no bonus and none was chosen. The inventory is built statically before the
 * handler exists: first a frame fill, then one illustrated stack per BONUS_SLOTS entry, with its
 * icon taken from BONUS_ITEM_IDS. A click on a bonus slot calls ClanMod.CLAN_MANAGER.setBonus
 * unless the handler is locked. A successful choice sets choiceMade and closes the menu, and the
 * close override uses that flag to decide whether to reopen.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.models.ClanBonus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Handler pour le menu GUI de sélection du bonus de clan.
 * Contient les 10 bonus disponibles, affichant pour chacun son nom et une description.
 * Se rouvre automatiquement si le joueur n'a pas encore choisi de bonus.
 */
public class ClanBonusChoiceMenuHandler extends class_1707 {

    /** ID de l'item de cadre pour le fond */
    private static final class_2960 FRAME_ID =
            class_2960.method_60655("sengoku", "dark_cedar_shoji_frame");

    /**
     * The slot number is the only link between a click and a bonus, since method_7593 looks the
     * clicked slot up here. Moving a bonus means changing only this map.
     */
    private static final Map<Integer, ClanBonus> BONUS_SLOTS = new HashMap<>();
    static {
        // Ligne 1 (slots 20-24)
        BONUS_SLOTS.put(20, ClanBonus.OMBRES_VAGABONDES);
        BONUS_SLOTS.put(21, ClanBonus.RESEAU_ESPIONNAGE);
        BONUS_SLOTS.put(22, ClanBonus.SANG_ROYAL);
        BONUS_SLOTS.put(23, ClanBonus.MEDECINE_ANCESTRALE);
        BONUS_SLOTS.put(24, ClanBonus.BENI_DES_DIEUX);
        // Ligne 2 (slots 29-33)
        BONUS_SLOTS.put(29, ClanBonus.LAME_ANCESTRALE);
        BONUS_SLOTS.put(30, ClanBonus.CONSTRUCTEURS_DEFENSEURS);
        BONUS_SLOTS.put(31, ClanBonus.COLON_DU_SHOGUN);
        BONUS_SLOTS.put(32, ClanBonus.REFORME_AGRICOLE);
        BONUS_SLOTS.put(33, ClanBonus.MARCHANDS_NOMADES);
    }

    /** Items illustrant chaque bonus */
    private static final Map<ClanBonus, String> BONUS_ITEM_IDS = new HashMap<>();
    static {
        // Each bonus in BONUS_SLOTS needs an id of the form namespace:path here. buildInventory
        // splits on ":" and reads parts[0] and parts[1], so a missing entry or an id without a
        // colon throws.
        BONUS_ITEM_IDS.put(ClanBonus.OMBRES_VAGABONDES,           "jewelry:unique_attack_necklace");
        BONUS_ITEM_IDS.put(ClanBonus.RESEAU_ESPIONNAGE,           "relics_rpgs:superior_use_zone_spell_power");
        BONUS_ITEM_IDS.put(ClanBonus.SANG_ROYAL,                  "relics_rpgs:superior_use_area_defense_health");
        BONUS_ITEM_IDS.put(ClanBonus.MEDECINE_ANCESTRALE,         "minecraft:dragon_breath");
        BONUS_ITEM_IDS.put(ClanBonus.BENI_DES_DIEUX,              "jewelry:emerald_necklace");
        BONUS_ITEM_IDS.put(ClanBonus.LAME_ANCESTRALE,             "minecraft:iron_sword");
        BONUS_ITEM_IDS.put(ClanBonus.CONSTRUCTEURS_DEFENSEURS,    "dawnoftimebuilder:slate_bricks");
        BONUS_ITEM_IDS.put(ClanBonus.COLON_DU_SHOGUN,             "minecraft:conduit");
        BONUS_ITEM_IDS.put(ClanBonus.REFORME_AGRICOLE,            "sengoku:rice");
        BONUS_ITEM_IDS.put(ClanBonus.MARCHANDS_NOMADES,           "minecraft:chest");
    }

    /**
     * Set when the clan already has a bonus and the opener is not an op, so an op can still
     * replace an existing bonus.
     */
    private final boolean locked;
    private final boolean bonusAlreadySet; // le clan avait déjà un bonus : fermer sans choisir est permis

    public ClanBonusChoiceMenuHandler(int syncId, class_1661 playerInv, Clan clan, boolean isOp) {
        // buildInventory is static because it runs inside the super call, before any instance
        // field is set.
        super(class_3917.field_17327, syncId, playerInv, buildInventory(), 6);
        this.locked = clan.getBonus() != null && !isOp;
        this.bonusAlreadySet = clan.getBonus() != null;
    }

    private static class_1277 buildInventory() {
        class_1277 inv = new class_1277(54);

        // Bordures : fond décoratif
        class_1792 frameItem = class_7923.field_41178.method_10223(FRAME_ID);
        class_1799 frameStack = new class_1799(frameItem);
        frameStack.method_57379(class_9334.field_49631, class_2561.method_43470("§7"));
        for (int i = 0; i < 54; i++) {
            inv.method_5447(i, frameStack.method_7972());
        }

        // Bonus items
        for (var entry : BONUS_SLOTS.entrySet()) {
            ClanBonus bonus = entry.getValue();
            String[] parts = BONUS_ITEM_IDS.get(bonus).split(":");
            class_1792 item = class_7923.field_41178.method_10223(
                    class_2960.method_60655(parts[0], parts[1]));
            class_1799 stack = new class_1799(item);
            stack.method_57379(class_9334.field_49631,
                    class_2561.method_43470("§e" + bonus.getDisplayName()));
            stack.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7" + bonus.getDescription())
            )));
            inv.method_5447(entry.getKey(), stack);
        }
        return inv;
    }

    /**
     * Set only after a successful setBonus, and read by method_7595 when the menu closes.
     */
    private boolean choiceMade = false;

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // There is no super call, so neither frames nor icons can be taken. Slots without a bonus
        // are ignored.
        if (!(player instanceof class_3222 sp)) return;
        ClanBonus clicked = BONUS_SLOTS.get(slotIndex);
        if (clicked == null) return;

        if (locked) {
            sp.method_7353(class_2561.method_43470("§cLe bonus de ton clan est déjà défini définitivement."), true);
            return;
        }

        // setBonus receives the player's UUID and the bonus id. If it returns false, the menu
        // stays open so the player can try again.
        boolean ok = ClanMod.CLAN_MANAGER.setBonus(sp.method_5667(), clicked.getId());
        if (ok) {
            // choiceMade must be set before method_7346, because closing runs method_7595, which
            // would otherwise reopen the menu.
            choiceMade = true;
            sp.method_7353(class_2561.method_43470("§aBonus de clan choisi : §e" + clicked.getDisplayName() + " §7— ce choix est définitif."), false);
            sp.method_7346(); // ferme le menu
        } else {
            sp.method_7353(class_2561.method_43470("§cErreur lors de la sélection du bonus."), false);
        }
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Réouvrir si le joueur n'a pas choisi de bonus (et que le clan n'en avait pas).
        if (!bonusAlreadySet && !choiceMade && player instanceof class_3222 sp) {
            sp.method_7353(class_2561.method_43470("§cTu dois choisir un bonus de clan avant de continuer."), true);
            Clan clan = ClanMod.CLAN_MANAGER.getClanOf(sp.method_5667());
            if (clan != null) {
                sp.method_5682().execute(() -> open(sp, clan));
            }
        }
    }

    /**
     * Quick-move returns class_1799.field_8037 whatever slot is given.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    /**
     * Ouvre le menu de choix de bonus pour le joueur.
     */
    public static void open(class_3222 player, Clan clan) {
        // isOp is captured once here and fixed for the handler's life.
        boolean isOp = player.method_5687(2);
        player.method_17355(new class_747(
                (syncId, inv, p) -> new ClanBonusChoiceMenuHandler(syncId, inv, clan, isOp),
                class_2561.method_43470("§5Choix du Bonus de Clan")
        ));
    }
}
