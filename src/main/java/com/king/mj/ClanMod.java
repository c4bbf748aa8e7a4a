/*
 * Starts the clan mod on Fabric: registers the research screen-handler type, builds each manager
 * and publishes it through a static field, wires commands, trackers, passive effects and chat, tab
 * and bank hooks, then installs one end-of-tick callback. Managers that take others in their
 * constructors are created after them, e.g. ResearchManager before BonusManager and
 * ClanAssistManager, and ClanAssistManager before CombatManager. The tick callback runs the
 * teleport manager on every server tick and the bonus, research and combat work once every 20
 * ticks.
 */
package com.king.mj;

import com.king.mj.commands.ClanCommand;
import com.king.mj.commands.ClanInfoCommand;
import com.king.mj.commands.ClanListCommand;
import com.king.mj.commands.OpenMenuCommand;
import com.king.mj.events.ClanBonusEventHandler;
import com.king.mj.events.PlayerEventHandler;
import com.king.mj.gui.ClanResearchScreenHandler;
import com.king.mj.managers.BlockPlaceTracker;
import com.king.mj.managers.BlockTracker;
import com.king.mj.managers.BonusManager;
import com.king.mj.managers.BypassManager;
import com.king.mj.managers.ChatPrefixManager;
import com.king.mj.managers.ClanAllyManager;
import com.king.mj.managers.ClanAnnouncementManager;
import com.king.mj.managers.ClanAssistManager;
import com.king.mj.managers.ClanBankNpcHandler;
import com.king.mj.managers.ClanBuffManager;
import com.king.mj.managers.ClanChatManager;
import com.king.mj.managers.ClanDoubleDropManager;
import com.king.mj.managers.ClanFortuneHandler;
import com.king.mj.managers.ClanHideManager;
import com.king.mj.managers.ClanManager;
import com.king.mj.managers.ClanReachManager;
import com.king.mj.managers.ClanTeleportManager;
import com.king.mj.managers.ClanTpAllManager;
import com.king.mj.managers.ClanVanishManager;
import com.king.mj.managers.ClanWarpManager;
import com.king.mj.managers.CombatManager;
import com.king.mj.managers.InviteManager;
import com.king.mj.managers.KillTracker;
import com.king.mj.managers.PlayerStatsManager;
import com.king.mj.managers.ResearchManager;
import com.king.mj.managers.TabManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public class ClanMod implements ModInitializer {

    public static final String MOD_ID = "clanmod";

    /**
     * Assigned once in onInitialize and read statically elsewhere; they stay null until
     * initialization has run.
     */
    public static ClanManager               CLAN_MANAGER;
    public static BonusManager              BONUS_MANAGER;
    public static InviteManager             INVITE_MANAGER;
    public static ResearchManager           RESEARCH_MANAGER;
    public static ClanChatManager           CLAN_CHAT_MANAGER;
    public static ClanAllyManager           CLAN_ALLY_MANAGER;
    public static ClanWarpManager           CLAN_WARP_MANAGER;
    public static ClanBuffManager           CLAN_BUFF_MANAGER;
    public static ClanAnnouncementManager   CLAN_ANNOUNCEMENT_MANAGER;
    public static ClanHideManager           CLAN_HIDE_MANAGER;
    public static ClanVanishManager         CLAN_VANISH_MANAGER;
    public static ClanTpAllManager          CLAN_TPALL_MANAGER;
    public static ClanAssistManager         CLAN_ASSIST_MANAGER;
    public static CombatManager             COMBAT_MANAGER;
    public static ClanTeleportManager       CLAN_TELEPORT_MANAGER;
    public static BypassManager             BYPASS_MANAGER;

    /** Type de screen-handler pour l'interface de recherches */
    public static class_3917<ClanResearchScreenHandler> RESEARCH_SCREEN_HANDLER_TYPE;

    @Override
    public void onInitialize() {
        System.out.println("[ClanMod] >>> onInitialize() DEMARRE <<<");

        // ── 1. Enregistrement du ScreenHandlerType ────────────────────
        RESEARCH_SCREEN_HANDLER_TYPE = class_2378.method_10230(
                class_7923.field_41187,
                class_2960.method_60655(MOD_ID, "clan_research"),
                new class_3917<>(ClanResearchScreenHandler::new, class_7701.field_40182)
        );

        // ── 2. Managers ───────────────────────────────────────────────
        CLAN_MANAGER            = new ClanManager();
        // Created right after ClanManager because it takes it here, and this instance is then
        // passed to BonusManager and ClanAssistManager.
        RESEARCH_MANAGER        = new ResearchManager(CLAN_MANAGER);
        BONUS_MANAGER           = new BonusManager(CLAN_MANAGER, RESEARCH_MANAGER);
        INVITE_MANAGER          = new InviteManager();
        CLAN_CHAT_MANAGER       = new ClanChatManager(CLAN_MANAGER);
        CLAN_ALLY_MANAGER       = new ClanAllyManager(CLAN_MANAGER);
        CLAN_WARP_MANAGER       = new ClanWarpManager(CLAN_MANAGER);
        CLAN_BUFF_MANAGER       = new ClanBuffManager(CLAN_MANAGER);
        CLAN_ANNOUNCEMENT_MANAGER = new ClanAnnouncementManager(CLAN_MANAGER);
        CLAN_HIDE_MANAGER       = new ClanHideManager();
        CLAN_VANISH_MANAGER     = new ClanVanishManager();
        CLAN_TPALL_MANAGER      = new ClanTpAllManager(CLAN_MANAGER);
        CLAN_ASSIST_MANAGER     = new ClanAssistManager(CLAN_MANAGER, RESEARCH_MANAGER);
        // Takes the assist manager, so CLAN_ASSIST_MANAGER must already exist; register() is
        // called at once instead of in a later step.
        COMBAT_MANAGER          = new CombatManager(CLAN_ASSIST_MANAGER);
        COMBAT_MANAGER.register();
        CLAN_TELEPORT_MANAGER   = new ClanTeleportManager();
        BYPASS_MANAGER          = new BypassManager();

        // ── 3. Commandes ──────────────────────────────────────────────
        ClanCommand.init(CLAN_MANAGER, INVITE_MANAGER, RESEARCH_MANAGER,
                        CLAN_CHAT_MANAGER, CLAN_ALLY_MANAGER, CLAN_WARP_MANAGER,
                        CLAN_BUFF_MANAGER, CLAN_ANNOUNCEMENT_MANAGER,
                        CLAN_HIDE_MANAGER, CLAN_VANISH_MANAGER,
                        CLAN_TPALL_MANAGER, CLAN_ASSIST_MANAGER);
        // Command registration waits for this callback, which fires when the dispatcher is
        // available; ClanCommand.init above has already been given the managers by then.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            ClanCommand.register(dispatcher);
            ClanInfoCommand.register(dispatcher);
            ClanListCommand.register(dispatcher);
        });

        // ── 4. Stats joueurs + blocs ──────────────────────────────────
        new PlayerStatsManager(CLAN_MANAGER).register();
        // Each static tracker receives the same ClanManager instance that the commands and
        // managers use.
        BlockTracker.register(CLAN_MANAGER);
        BlockPlaceTracker.register(CLAN_MANAGER);
        KillTracker.register(CLAN_MANAGER);

        // ── 5. Effets passifs ─────────────────────────────────────────
        ClanFortuneHandler.register();
        ClanDoubleDropManager.register();
        ClanReachManager.register();

        // ── 6. Chat préfixe ───────────────────────────────────────────
        ChatPrefixManager.init();

        // ── 7. Menu ───────────────────────────────────────────────────
        OpenMenuCommand.register(CLAN_MANAGER);

        // ── 8. Tab, banque, événements bonus ──────────────────────────
        TabManager.init();
        ClanBankNpcHandler.register(CLAN_MANAGER);
        ClanBonusEventHandler.register();
        // init hands over the buff and clan managers before register() installs the handler.
        PlayerEventHandler.init(CLAN_BUFF_MANAGER, CLAN_MANAGER);
        PlayerEventHandler.register();

        // ── 9. Ticks ───────────────────────────────────────────────────
        final int[] bonusTicker = {0};
        // Runs at the end of every server tick; the teleport manager is ticked before the throttle
        // check, so it advances every tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CLAN_TELEPORT_MANAGER.tick(server);
            // bonusTicker is a one-element array so the lambda can change a counter held outside
            // it; it counts to 20 and resets, so the work below runs every 20th tick, once per
            // second at the normal 20 ticks per second.
            if (++bonusTicker[0] < 20) return;
            bonusTicker[0] = 0;
            BONUS_MANAGER.tick(server);

            // Progression des recherches chaque seconde
            for (Clan clan : CLAN_MANAGER.getAllClans()) {
                // Each clan's expired researches are completed here, so one can finish up to about
                // a second after its end time.
                clan.tickResearch(RESEARCH_MANAGER, server);
            }
            // Combat ticks share the once-per-second rate and run after bonuses and research.
            COMBAT_MANAGER.tick(server);
        });

        // Printed only if every registration above returned without throwing.
        System.out.println("[ClanMod] Chargé avec succès !");
    }
}
