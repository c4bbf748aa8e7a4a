package com.king.mj.client;

import com.king.mj.ClanMod;
import com.king.mj.gui.ClanResearchScreen;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_3929;

public class ClanModClient implements ClientModInitializer {

    /**
     * Client entry point: links ClanMod.RESEARCH_SCREEN_HANDLER_TYPE to ClanResearchScreen, then
     * hooks the cursor events.
     */
    @Override
    public void onInitializeClient() {
        // Register client-side screen
        class_3929.method_17542(ClanMod.RESEARCH_SCREEN_HANDLER_TYPE, ClanResearchScreen::new);

        // Fix de recentrage du curseur lors de l'ouverture d'un
        // écran de menu de clan
        ScreenCursorFix.register();
    }
}
