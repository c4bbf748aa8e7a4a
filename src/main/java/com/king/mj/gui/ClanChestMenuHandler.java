/*
 * Shows a clan's stored chest inventory as a three-row menu, or as six rows once its chest tier is
 * 2 or more. Clicks from class_3222 players and quick-moves run the inherited behaviour and then
 * call method_7623. Closing the menu saves through ClanManager.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

public class ClanChestMenuHandler extends class_1707 {

    private final ClanManager clanManager;
    private final Clan clan;

    public ClanChestMenuHandler(int syncId, class_1661 playerInv, ClanManager clanManager, Clan clan) {
        // The tier test appears twice so that the menu type and the row count always agree; a tier
        // below 2 gives 3 rows.
        super(clan.getChestTier() >= 2 ? class_3917.field_17327 : class_3917.field_17326,
          syncId, playerInv, clan.getChestInventory(), clan.getChestTier() >= 2 ? 6 : 3);
        this.clanManager = clanManager;
        this.clan = clan;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (!(player instanceof class_3222)) return;
        super.method_7593(slotIndex, button, actionType, player);
        method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1799 result = super.method_7601(player, slot);
        method_7623();
        return result;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // The save runs after the inherited close handling.
        clanManager.save();
    }

    @Override public boolean method_7597(class_1657 player) { return true; }
}
