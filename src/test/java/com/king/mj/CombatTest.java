/*
 * Checks the combat tag and the clan assist. A hit tags both players, cancels a pending home
 * teleport and blocks new ones until the tag expires; quitting while tagged kills the player. The
 * tag's expiry is forced by reaching into the private inCombat map of COMBAT_MANAGER and moving
 * each end time back. Assist requests need the clan_assist research and come only from hits by
 * non-members; members who accept are teleported and their kills pay the clan until the session
 * ages out.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** J30 mode combat, J31 assist de clan. */
class CombatTest extends ModTest {

    @SuppressWarnings("unchecked")
    @Test
    void combatTagBlocksTeleportsThenEnds() throws Exception {
        clan("Sakura", "Alice", "Bob");
        // Alice sets home at 10 64 10 and starts a teleport from 0 64 0, which Carl's hit cancels
        // while tagging them both.
        run("join Carl", "Alice tp 10 64 10", "Alice /clan sethome", "Alice tp 0 64 0", "Alice /clan home", "Carl hit Alice");
        String a = String.join("\n", seen("Alice"));
        assertTrue(a.contains("Tu es entré en mode combat") && a.contains("Téléportation annulée."), a);
        assertSaw("Carl", "Tu es entré en mode combat");
        assertTrue(ClanMod.COMBAT_MANAGER.isInCombat(p("Carl").method_5667()));

        // Alice is still tagged and refused; Bob, untagged, starts a teleport, and his second call
        // within 5 seconds hits the cooldown.
        run("Alice /clan home", "Bob /clan home", "Bob /clan home");
        assertSaw("Alice", "Impossible : tu es en combat");
        assertSaw("Bob", "Attends encore 5s avant de te téléporter à nouveau.");

        Field f = ClanMod.COMBAT_MANAGER.getClass().getDeclaredField("inCombat");
        f.setAccessible(true);
        ((Map<UUID, Long>) f.get(ClanMod.COMBAT_MANAGER)).replaceAll((k, end) -> end - 14_500);
        // The tag still holds right after the shift, yet 1.6 seconds later it has ended.
        assertTrue(ClanMod.COMBAT_MANAGER.isInCombat(p("Alice").method_5667()));
        run("wait 1.6");
        assertSaw("Alice", "Tu n'es plus en mode combat.");
        assertFalse(ClanMod.COMBAT_MANAGER.isInCombat(p("Alice").method_5667()));

        // Carl quits while tagged from hitting Bob and dies; Alice's tag has ended, so her quit
        // kills no one.
        run("Carl hit Bob", "quit Carl", "quit Alice");
        assertTrue(out.contains("Carl died"), out.toString());
        assertFalse(out.contains("Alice died"));
    }

    @Test
    void assistCallsMembersAndRewardsTheirKills() throws Exception {
        Clan clan = clan("Sakura", "Alice", "Bob", "Dave");
        // Without the clan_assist research Carl's hit sends no request and the accept command is
        // unknown.
        run("join Carl", "Alice tp 100 64 100", "Carl hit Alice", "Bob /clan assist accept");
        String b = String.join("\n", seen("Bob"));
        assertTrue(!b.contains("[Assist]") && b.contains("Unknown or incomplete command"), b);

        clan.getUnlockedResearches().add("clan_assist");
        // A hit from Dave, a clan member, raises no request, so there is nothing to accept.
        run("Dave hit Alice", "Bob /clan assist accept");
        assertSaw("Bob", "Aucune demande d'assist en attente.");
        run("Carl hit Alice");
        assertSaw("Bob", "se fait attaquer !");

        // After accepting, 5.1 seconds later Bob is at Alice's spot, 100 64 100.
        run("Bob /clan assist accept", "wait 5.1");
        assertSaw("Bob", "tp] 100.0 64.0 100.0");
        // Only Bob accepted, so his kill adds 50 bronze and Dave's adds nothing.
        run("Bob kill Carl", "Dave kill Carl");
        assertSaw("Bob", "+50 bronze pour le clan !");
        assertEquals(50, clan.getStoredBronze());

        // Moving the session start back 121 seconds ends it: the next kill pays nothing and Dave
        // can no longer accept.
        TeleportTest.age(ClanMod.CLAN_ASSIST_MANAGER, "sessions", "startedAt", 121_000);
        run("Bob kill Carl", "Dave /clan assist accept");
        assertEquals(50, clan.getStoredBronze());
        assertSaw("Dave", "Aucune demande d'assist en attente.");
    }
}
