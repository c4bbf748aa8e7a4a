/*
 * Checks that a clan's state is written to clans.json and read back after a restart.
 * clanSurvivesRestart sets roles, bonus, colour, ten counters, a contribution, an ally, a home,
 * research and a named sword in the chest, then compares each value after reload.
 * researchInProgressSurvivesRestart checks that a started research keeps its timer and its paid
 * cost across the restart, and still completes afterwards.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

/** J2 : config/clanmod/clans.json écrit puis relu au démarrage suivant (recherches en cours comprises). */
class PersistenceTest extends ModTest {

    @Test
    void clanSurvivesRestart() throws Exception {
        run("join Alice op");
        clan("Sakura", "Alice", "Bob", "Carl");
        run("Alice click 22");
        // Picking the bonus already writes the file, before any restart.
        assertTrue(Files.readString(Path.of("config/clanmod/clans.json")).contains("\"sang_royal\""));
        UUID alice = p("Alice").method_5667(), bob = p("Bob").method_5667(), carl = p("Carl").method_5667();
        // Giving the clan to Bob makes him leader, so after reload Alice is the only officer and
        // Carl the only member.
        run("Alice /clan research unlockall", "Alice /clan sethome", "Alice /clan give Bob");
        Clan c = ClanMod.CLAN_MANAGER.getClanByName("sakura");
        c.setColor("red");
        // Ten distinct values, 1 to 10, would expose any two counters swapped on save or load.
        c.setStoredBronze(1); c.setStoredSilver(2); c.setStoredGold(3); c.setPassiveSilver(4);
        c.setTotalMoney(5); c.setTotalKills(6); c.setTotalBlocksPlaced(7); c.setTotalPlaytime(8); c.setTotalBlocksBroken(9);
        c.setContribution(carl, 10);
        c.addAlly("Kumo");
        // Une épée nommée posée dans la case 40 du coffre (T2), sauvé à la fermeture.
        run("Alice hold minecraft:iron_sword");
        // Gives the held sword a custom name so the reloaded copy can be matched by it.
        p("Alice").method_6047().method_57379(class_9334.field_49631, class_2561.method_43470("§6Katana"));
        // With the T2 chest open (54 slots plus the player's 36), handler slot 81 is the hotbar
        // slot holding the sword and chest slot 40 receives it; closing saves, and Bob and Carl
        // leave before the restart.
        run("Alice /clan menu", "Alice click 16", "Alice click 81", "Alice click 40", "Alice close", "quit Bob", "quit Carl");
        restart();

        c = ClanMod.CLAN_MANAGER.getClanOf(carl);
        assertEquals("Sakura", c.getName());
        assertEquals(bob, c.getLeader());
        assertEquals(java.util.List.of(alice), c.getOfficers());
        assertEquals(java.util.List.of(carl), c.getMembers());
        assertEquals("sang_royal", c.getBonus());
        assertEquals("red", c.getColor());
        // The int counters are widened to long so one list can compare all ten.
        assertEquals(java.util.List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L), java.util.List.of(c.getStoredBronze(), c.getStoredSilver(),
                c.getStoredGold(), c.getPassiveSilver(), c.getTotalMoney(), (long) c.getTotalKills(), (long) c.getTotalBlocksPlaced(),
                c.getTotalPlaytime(), (long) c.getTotalBlocksBroken(), c.getContribution(carl)));
        assertEquals("Carl", c.getPlayerName(carl));
        assertTrue(c.hasResearch("coffre_clan_t2") && c.hasResearch("chat_clan"));
        assertEquals(Set.of("kumo"), c.getAllies());
        assertTrue(c.isHomeSet());
        assertEquals("minecraft:overworld 0.5 64.0 0.5", c.getHomeDimension() + " " + c.getHomeX() + " " + c.getHomeY() + " " + c.getHomeZ());
        assertEquals(2, c.getChestTier());
        assertEquals(54, c.getChestInventory().method_5439());
        class_1799 sword = c.getChestInventory().method_5438(40);
        assertEquals("minecraft:iron_sword x1 \"§6Katana\"", Console.describe(sword));
        run("join Bob", "Bob /clan info");
        // Bob, the new leader, is the one shown as leader after he rejoins.
        assertSaw("Bob", "Leader: §cBob");
    }

    @Test
    void researchInProgressSurvivesRestart() throws Exception {
        // Twenty stored silver pays for the research started from the research screen.
        clan("Sakura", "Alice", "Bob").setStoredSilver(20);
        run("Alice click 20", "Alice /clan research", "Alice screen 420 170");
        restart();
        run("join Alice", "join Bob", "Alice /clan research", "Alice screen 420 170");
        // After reload the countdown text is still shown, and the silver stays at 0, so the paid
        // cost was kept.
        assertSaw("Alice", "⏳ En cours — 119");
        Clan c = clanOf("Alice");
        assertEquals(0, c.getStoredSilver());
        // Setting every end time to 0 puts it in the past, as if it ended while the server was
        // down; the 1.1 s wait lets the periodic check finish it and tell Bob.
        c.getResearchInProgress().replaceAll((id, end) -> 0L);   // fin passée pendant l'arrêt
        run("wait 1.1");
        assertSaw("Bob", "Recherche terminée : §fHôtel de Clan");
        assertTrue(c.hasResearch("hotel_clan"));
    }
}
