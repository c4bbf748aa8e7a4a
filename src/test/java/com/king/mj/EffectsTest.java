/*
 * Checks the gameplay effects of bonuses and researches: fortune on breaks, vanish, spy, item
 * sending, hiding from the tab list, anti-fatigue and reach, doubled crops and furnace output,
 * kill rewards, playtime-based passive silver and the statistics behind /clan top. Tests choose a
 * bonus slot, often unlock every research as an op, then read effects, attributes and experience
 * through BonusTest.inv or count items with count. Cooldowns are checked from their messages or
 * cleared by setting the stored time. FTB Teams membership decides whether a kill pays bronze.
 */
package com.king.mj;

import static com.king.mj.BonusTest.inv;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;

import org.junit.jupiter.api.Test;

/** J34-J39 effets des bonus et des recherches, J41 temps de jeu et revenu passif, J42 statistiques. */
class EffectsTest extends ModTest {

    /**
     * Adds the item counts of the 36 main inventory slots, indices 0 to 35, for the given item id.
     */
    private int count(String name, String id) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            var stack = p(name).method_31548().method_5438(i);
            if (stack.getItem().getId().toString().equals(id)) n += stack.method_7947();
        }
        return n;
    }

    // ── J34 ────────────────────────────────────────────────────────────────

    @Test
    void industrieFortuneOnlyDuringTheBreak() {
        run("join Alice op");
        clan("Alices", "Alice", "Bob");
        // Without Industrie de Clan the break reports only the pickaxe, with no enchantment.
        run("Alice click 22", "Alice hold minecraft:diamond_pickaxe", "Alice break minecraft:stone");
        assertSaw("Alice", "break] minecraft:stone with minecraft:diamond_pickaxe x1");
        run("Alice /clan setbonus industrie_de_clan", "Alice break minecraft:stone");
        assertSaw("Alice", "with minecraft:diamond_pickaxe x1 [minecraft:fortune 2]");     // 2 en ligne
        // The fortune level is added only for the break and is not left on the held pickaxe.
        assertFalse(inv(this, "Alice").contains("fortune"));
        run("quit Bob", "Alice /clan research unlockall", "Alice break minecraft:stone");
        assertSaw("Alice", "[minecraft:fortune 2]");                                       // 1 en ligne, +1 de recherche
    }

    // ── J35-J38 ────────────────────────────────────────────────────────────

    @Test
    void vanishForOmbresVagabondesThenCooldown() {
        clan("Alices", "Alice");
        clan("Bobs", "Bob");
        // Vanish is open only to Bob's Ombres Vagabondes clan; Alice's Sang Royal clan does not
        // have the command.
        run("Alice click 22", "Bob click 20", "Alice /clan vanish", "Bob /clan vanish");
        assertSaw("Alice", "Unknown or incomplete command");
        assertSaw("Bob", "invisible pendant 5 minutes");
        // Five minutes is the 300 seconds shown on the invisibility effect.
        assertTrue(inv(this, "Bob").contains("effect minecraft:invisibility 1 (300s)"));
        run("Bob /clan vanish");
        // The remaining cooldown shows as 3h59min or 4h0min depending on time already passed.
        assertTrue(seen("Bob").get(0).matches(".*Cooldown : (3h59|4h0)min"));
    }

    @Test
    void spyGivesPositionWithin150BlocksOnceADay() {
        clan("Alices", "Alice");
        clan("Bobs", "Bob");
        run("Alice click 22", "Bob click 21");
        // Carl never joined, so he counts as offline, self-targeting is refused, and Alice moves
        // to 1000 -500 before being spied.
        run("Alice /clan spy Bob", "Bob /clan spy Carl", "Bob /clan spy Bob", "Alice tp 1000 64 -500", "Bob /clan spy Alice");
        assertSaw("Alice", "Unknown or incomplete command");
        String b = String.join("\n", seen("Bob"));
        assertTrue(b.contains("Joueur hors ligne.") && b.contains("te localiser toi-même"), b);
        // Pulls the reported X and Z values out of Bob's messages.
        String[] xz = b.replaceAll("(?s).*X : (-?\\d+)\n§eZ : (-?\\d+).*", "$1 $2").split(" ");
        // Each coordinate may be off by at most 150 blocks from 1000 and -500.
        assertTrue(Math.abs(Integer.parseInt(xz[0]) - 1000) <= 150 && Math.abs(Integer.parseInt(xz[1]) + 500) <= 150, b);
        run("Bob /clan spy Alice");
        assertSaw("Bob", "Cooldown : 23h");
    }

    @Test
    void envoyerSendsHeldStackThenCooldown() {
        clan("Alices", "Alice");
        // Bob has no clan, so envoyer is unknown to him, and Alice with an empty hand gets a
        // refusal.
        run("Alice click 33", "join Bob", "Bob /clan envoyer Alice", "Alice /clan envoyer Bob");
        assertSaw("Bob", "Unknown or incomplete command");
        assertSaw("Alice", "Tu ne tiens aucun objet.");
        run("Alice hold minecraft:emerald 5", "Alice /clan envoyer Bob");
        assertSaw("Bob", "Tu as reçu un objet de Alice");
        // The whole held stack of 5 moves from Alice to Bob.
        assertEquals(5, count("Bob", "minecraft:emerald"));
        assertEquals(0, count("Alice", "minecraft:emerald"));
        run("Alice hold minecraft:emerald 5", "Alice /clan envoyer Bob");
        assertSaw("Alice", "Commande en cooldown (15 minutes).");
        // Clearing the last send time ends the 15-minute cooldown.
        clanOf("Alice").setLastSendTime(0);                                              // Bob plein : l'objet tombe à ses pieds
        run("Bob tp 9 64 9", "Bob give minecraft:stone 2240", "Alice hold minecraft:diamond_pickaxe", "Alice /clan envoyer Bob");
        // Clearing slot 1 makes room, and after 2.1 seconds the pickaxe is in Bob's inventory.
        p("Bob").method_31548().method_5447(1, net.minecraft.class_1799.field_8037);
        run("wait 2.1");
        assertEquals(1, count("Bob", "minecraft:diamond_pickaxe"));
    }

    @Test
    void hideRemovesTabTagWithUndercoverThenCooldown() {
        run("join Alice op");
        clan("Alices", "Alice");
        run("Alice click 22", "Alice /clan hide");
        assertSaw("Alice", "Unknown or incomplete command");
        // Only after unlocking every research and waiting does Alice get her clan_alices team and
        // the hide command.
        run("Alice /clan research unlockall", "wait 1");
        assertEquals("clan_alices", host.server.method_3845().method_1164("Alice").method_1197());
        run("Alice /clan hide", "wait 1");
        assertSaw("Alice", "caché pendant 10 minutes");
        // While hidden Alice has no team at all.
        assertNull(host.server.method_3845().method_1164("Alice"));
        run("Alice /clan hide");
        assertSaw("Alice", "Commande en cooldown (1 heure).");
    }

    // ── J39 ────────────────────────────────────────────────────────────────

    @Test
    void antiFatigueAndFarFarAwayReach() {
        run("join Alice op");
        clan("Alices", "Alice");
        run("Alice click 22");
        // Gives Alice an effect the anti-fatigue research must strip on its next pass.
        p("Alice").method_6092(new class_1293(class_1294.field_5901, 600, 0, false, false, true));
        run("Alice /clan research unlockall", "wait 1");
        String a = inv(this, "Alice");
        assertFalse(a.contains("mining_fatigue"), a);
        // Each reach modifier adds 2.0: block reach becomes 6.5 and entity reach 5.0.
        assertTrue(a.contains("block_interaction_range = 6.5: mjclans:far_far_away_block_reach +2.0 add")
                && a.contains("entity_interaction_range = 5.0: mjclans:far_far_away_entity_reach +2.0 add"), a);
        // Resetting researches removes both reach modifiers.
        run("Alice /clan research reset", "wait 0.1");
        assertFalse(inv(this, "Alice").contains("interaction_range"));
    }

    @Test
    void doubleDropCropsAndFurnaceOutput() {
        run("join Alice op");
        clan("Alices", "Alice");
        // Before the research one wheat break gives one wheat.
        run("Alice click 22", "Alice hold minecraft:emerald", "Alice break minecraft:wheat", "wait 0.6");
        assertEquals(1, count("Alice", "minecraft:wheat"));
        run("Alice /clan research unlockall", "Alice break minecraft:wheat", "Alice break minecraft:stone", "wait 0.6");
        // With the research the second wheat break gives two more, for 3, and stone adds no wheat.
        assertEquals(3, count("Alice", "minecraft:wheat"));
        run("Alice furnace minecraft:gold_ingot 0", "wait 0.1", "Alice furnace minecraft:gold_ingot 2", "wait 0.1");
        assertEquals(2, count("Alice", "minecraft:gold_ingot"));                       // sortie vide au départ
        run("Alice furnace minecraft:gold_ingot 3", "wait 0.1");
        assertEquals(5, count("Alice", "minecraft:gold_ingot"));
        // Gold ingots total 2 and then 5 from the two steps while open; after close the last step
        // adds none.
        run("Alice close", "wait 0.1", "Alice furnace minecraft:gold_ingot 1", "wait 0.1");
        assertEquals(5, count("Alice", "minecraft:gold_ingot"));
    }

    @Test
    void bonusXpNearMemberAndKillerBronzeByFtbTeam() {
        run("join Kenji op");
        Clan clan = clan("Kenjis", "Kenji", "Hiro");
        // Before the research a kill gives no bronze and no experience.
        run("Kenji click 22", "join Ren", "Kenji kill Ren");
        assertEquals(0, clan.getStoredBronze());
        assertTrue(inv(this, "Kenji").contains("experience 0"));
        // With the research and no FTB team on either side, a kill pays 50 bronze and gives 4
        // experience with Hiro nearby.
        run("Kenji /clan research unlockall", "Kenji kill Ren");                         // aucune équipe FTB
        assertSaw("Kenji", "+50 bronze pour ce kill !");
        assertTrue(inv(this, "Kenji").contains("experience 4"));
        FTBTeamsAPI.api().getManager().join(p("Kenji").method_5667(), new Team(UUID.randomUUID()));
        FTBTeamsAPI.api().getManager().join(p("Ren").method_5667(), new Team(UUID.randomUUID()));
        // Separate teams still pay, raising the total to 100, but with Hiro far away no experience
        // is added.
        run("Hiro tp 100 64 100", "Kenji kill Ren");                                     // autre équipe, Hiro loin
        assertEquals(100, clan.getStoredBronze());
        assertTrue(inv(this, "Kenji").contains("experience 4"));
        FTBTeamsAPI.api().getManager().join(p("Ren").method_5667(),
                FTBTeamsAPI.api().getManager().getTeamForPlayerID(p("Kenji").method_5667()).get());
        // A kill inside Kenji's own team pays nothing.
        run("Kenji kill Ren");                                                             // même équipe
        assertEquals(100, clan.getStoredBronze());
    }

    // ── J41, J42 ───────────────────────────────────────────────────────────

    @Test
    void playtimeContributionPassiveSilverAndCollect() {
        run("join Alice op");
        Clan clan = clan("Alices", "Alice", "Bob");
        run("Alice click 22");
        UUID bob = p("Bob").method_5667();
        // Backdating Bob's join by 3605 seconds makes quitting credit one full hour plus 5
        // seconds.
        ClanMod.CLAN_MANAGER.getJoinTimes().put(bob, System.currentTimeMillis() - 3_605_000);
        run("quit Bob");
        assertEquals(3605, clan.getTotalPlaytime());
        assertEquals(5, clan.getContribution(bob));
        // The full hour gives 2 passive silver and the 5 leftover seconds stay as contribution.
        assertEquals(2, clan.getPassiveSilver());
        run("Alice /clan research unlockall", "join Bob");                               // (1 + 0,1 + 0,5) x 2
        ClanMod.CLAN_MANAGER.getJoinTimes().put(bob, System.currentTimeMillis() - 3_595_000);
        run("quit Bob");
        // The 5 carried seconds plus 3595 make exactly one hour: contribution returns to 0 and
        // passive silver grows by 6 to 8.
        assertEquals(0, clan.getContribution(bob));
        assertEquals(8, clan.getPassiveSilver());
        // 2240 stone is 35 stacks of 64, leaving one free slot, and the 8 silver fit in it.
        run("Alice give minecraft:stone 2240", "Alice /clan collect");                   // une seule case libre
        assertSaw("Alice", "Tu récupères 8 silver.");
        assertEquals(8, count("Alice", "numismatic-overhaul:silver_coin"));
        clan.setPassiveSilver(60);
        run("Alice /clan collect");
        // That slot already holds 8 silver, so only 56 more fit and 60 - 56 = 4 stay pending.
        assertSaw("Alice", "Tu récupères 56 silver.");
        assertEquals(4, clan.getPassiveSilver());
        clan.setPassiveSilver(0);
        run("Alice /clan collect");
        assertSaw("Alice", "Aucun revenu passif disponible.");
    }

    @Test
    void blocksBrokenUsedAndKillsFeedTop() {
        Clan clan = clan("Alices", "Alice");
        // Breaking stone and wheat counts 2 breaks; a place with an empty hand counts nothing and
        // one holding stone counts 1.
        run("Alice click 22", "join Bob", "Alice break minecraft:stone", "Alice break minecraft:wheat", "Alice place",
                "Alice hold minecraft:stone", "Alice place", "Alice kill Bob", "Alice /clan top");
        assertEquals(2, clan.getTotalBlocksBroken());
        assertEquals(1, clan.getTotalBlocksPlaced());
        assertEquals(1, clan.getTotalKills());
        String top = String.join("\n", seen("Alice"));
        assertTrue(top.contains("1. §fAlices §7— 1 kills") && top.contains("--- Blocks ---\n1. §fAlices §7— 2"), top);
    }
}
