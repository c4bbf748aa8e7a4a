/*
 * Registers two server-wide living-entity hooks. The damage hook triggers the clan assist on every
 * player-on-player hit and always returns true, so it never blocks damage. The death hook credits
 * a kill to any player who kills a living entity; for a killer in a clan, it can grant bonus
 * experience. For kills of players from a different dynasty, it also adds stored bronze from the
 * research reward and the assist reward, saving after each.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.integration.FTBTeamsIntegration;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class KillTracker {

    public static void register(ClanManager clanManager) {

        // Déclenche l'auto-assist quand un joueur en frappe un autre
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Unlike the combat tag, this does not skip self-hits, and CombatManager also calls
            // autoTrigger after damage, so one hit reaches it through both hooks.
            if (entity instanceof class_3222 victim && source.method_5529() instanceof class_3222 attacker) {
                ClanMod.CLAN_ASSIST_MANAGER.autoTrigger(victim, attacker);
            }
            // Returning true lets the damage go through unchanged.
            return true;
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(source.method_5529() instanceof class_3222 killer)) return;

            // Kill tracking
            clanManager.addKill(killer.method_5667());

            Clan killerClan = clanManager.getClanOf(killer.method_5667());
            if (killerClan == null) return;

            ResearchManager rm = ClanMod.RESEARCH_MANAGER;

            // Bonus d'XP si le multiplicateur d'XP du clan est actif
            if (rm.getXpMultiplier(killerClan, killer.method_5682()) > 1.0f) {
                killer.method_7255(4);
            }

            if (entity instanceof class_3222 victim) {
                // uniquement sur dynastie ennemie
                boolean isEnemy = FTBTeamsIntegration.isDifferentDynasty(killer, victim);

                if (isEnemy) {
                    // récompense de kill : bronze stocké
                    int bronze = rm.getKillerBronzeReward(killerClan);
                    // A zero reward skips the message and the save.
                    if (bronze > 0) {
                        killerClan.addStoredBronze(bronze);
                        killer.method_7353(class_2561.method_43470("§6[Killer] §f+" + bronze + " bronze pour ce kill !"), true);
                        // Saved after each reward, so a kill that earns both triggers two saves.
                        clanManager.save();
                    }

                    // assist de clan : bronze par kill
                    ClanAssistManager am = ClanMod.CLAN_ASSIST_MANAGER;
                    // The assist reward depends only on the killer being a rewarded participant,
                    // independent of the research reward above.
                    if (am.isRewardedParticipant(killerClan, killer.method_5667())) {
                        int assistBronze = am.getBronzePerKill();
                        killerClan.addStoredBronze(assistBronze);
                        killer.method_7353(class_2561.method_43470("§c[Assist] §f+" + assistBronze + " bronze pour le clan !"), true);
                        clanManager.save();
                    }
                }
            }
        });
    }
}
