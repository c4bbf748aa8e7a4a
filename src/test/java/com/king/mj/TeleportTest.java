/*
 * Tests clan teleports, namely home, ally home, warp and tpall; each fires only once the player
 * has stood still through about five seconds of waits. age uses reflection to reach a manager's
 * private map and moves a time field back on every entry, so expiry after more than a minute can
 * be tested without waiting.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** J26 home, J27 home allié, J28 warp, J29 tpall : téléportations après 5 s immobile. */
class TeleportTest extends ModTest {

    /** Recule de ms le champ TIME de chaque valeur de la map privée MAP du manager (délais de plus d'une minute). */
    static void age(Object manager, String map, String time, long ms) throws Exception {
        // getDeclaredField looks only at the manager's own class, so the map must be declared
        // there, not inherited.
        Field m = manager.getClass().getDeclaredField(map);
        m.setAccessible(true);
        // Every value in the map is aged, not only one request.
        for (Object v : ((Map<?, ?>) m.get(manager)).values()) {
            // The time field must be a long declared on the value's own class; superclasses are
            // not searched.
            Field f = v.getClass().getDeclaredField(time);
            f.setAccessible(true);
            f.setLong(v, f.getLong(v) - ms);
        }
    }

    @Test
    void homeTeleportsAfterFiveSecondsStill() {
        run("join Alice op");
        clan("Sakura", "Alice", "Bob");
        // Bob, a plain member, cannot set the home, and Alice's second sethome is refused because
        // one already exists.
        run("Bob /clan sethome", "Alice tp 10 64 10", "Alice /clan sethome", "Alice /clan sethome");
        String a = String.join("\n", seen("Alice"));
        assertTrue(a.contains("Home du clan défini ici.") && a.contains("déjà un home"), a);
        assertSaw("Bob", "pas officier/chef");

        // Alice, still through 5.1 s of waits, lands on the block centre 10.5; Bob moves after 1
        // s, so his teleport is cancelled.
        run("Alice tp 0 64 0", "Alice /clan home", "Bob /clan home", "wait 1", "Bob tp 3 64 0", "wait 4.1");
        assertSaw("Alice", "tp] 10.5 64.0 10.5");
        assertSaw("Bob", "Téléportation annulée : tu as bougé.");
        // Bob stays where he moved to.
        assertEquals(3.0, p("Bob").method_23317());

        // delhome is unknown to Bob; Alice deletes the home, home then reports none, and sethome
        // works again.
        run("Bob /clan delhome Sakura", "Alice /clan delhome Sakura", "Alice /clan home");
        assertSaw("Bob", "Unknown or incomplete command");
        assertSaw("Alice", "n'a pas défini de home");
        assertFalse(ClanMod.CLAN_MANAGER.getClanByName("sakura").isHomeSet());
        run("Alice /clan sethome");
        assertSaw("Alice", "Home du clan défini ici.");
    }

    @Test
    void allyHomeWithTabAndRefusals() {
        // Adding alliance_clan straight to the unlocked set enables the ally commands without
        // unlockall.
        clan("Sakura", "Alice", "Bob").getUnlockedResearches().add("alliance_clan");
        clan("Kumo", "Carl").getUnlockedResearches().add("alliance_clan");
        // Tab completion of k offers kumo.
        run("Alice /clan ally Kumo", "Carl /clan ally accept", "Alice tab /clan ally home k");
        assertSaw("Alice", "tab] kumo");

        // Kumo has no home yet, and Bob asking for his own clan through ally home is told they are
        // not allied.
        run("Carl /clan ally home", "Bob /clan ally home sakura");
        assertSaw("Carl", "Ce clan n'a pas défini de home.");
        assertSaw("Bob", "n'est pas allié avec");

        run("Carl tp 50 70 50", "Carl /clan sethome", "Alice /clan ally home kumo", "wait 5.1");
        assertSaw("Alice", "tp] 50.5 70.0 50.5");
    }

    @Test
    void oneWarpPerClanAndAdminDelete() {
        run("join Alice op");
        clan("Sakura", "Alice", "Bob");
        // Without research the warp command is unknown.
        run("Alice /clan setwarp base");
        assertSaw("Alice", "Unknown or incomplete command");

        run("Alice /clan research unlockall", "Alice tp 1 64 1", "Alice /clan setwarp base",
                "Alice /clan setwarp autre", "Bob /clan setwarp autre");
        // Only one warp is kept per clan, and Bob, a plain member, gets a bare error.
        assertSaw("Alice", "Max 1 warp par clan.");
        assertEquals(Set.of("base"), ClanMod.CLAN_WARP_MANAGER.getWarpNames("Sakura"));
        assertSaw("Bob", "Erreur.");

        // From the nether, the warp crosses to the overworld and lands at 65.0 for a warp set at y
        // 64.
        run("Bob tp 0 64 0 the_nether", "Bob /clan warp Sakura base");
        assertSaw("Bob", "tp] 1.5 65.0 1.5 minecraft:overworld");
        // Bob cannot delete the warp; Alice can, after which the warp is not found.
        run("Bob /clan delwarp Sakura base", "Alice /clan delwarp Sakura base", "Bob /clan warp Sakura base");
        assertSaw("Bob", "Warp non trouvé.");
        // Once the old warp is deleted, a warp with a new name is accepted.
        run("Alice /clan setwarp autre");
        assertEquals(Set.of("autre"), ClanMod.CLAN_WARP_MANAGER.getWarpNames("Sakura"));
    }

    @Test
    void tpAllAcceptTeleportsToCaller() throws Exception {
        run("join Alice op");
        clan("Sakura", "Alice", "Bob");
        run("Alice /clan tpall");
        assertSaw("Alice", "Unknown or incomplete command");

        // Bob, a plain member, cannot call tpall, and accept with nothing pending is refused.
        run("Alice /clan research unlockall", "Bob /clan tpall", "Bob /clan tpall accept");
        String b = String.join("\n", seen("Bob"));
        assertTrue(b.contains("pas autorisé") && b.contains("Aucune demande de ralliement en attente."), b);

        run("Alice tp 100 64 100", "Alice /clan tpall");
        assertSaw("Bob", "demande un ralliement");
        run("Bob /clan tpall accept", "wait 5.1");
        // tpall lands on Alice's exact position 100.0, not the block centre used by home.
        assertSaw("Bob", "tp] 100.0 64.0 100.0");

        run("Alice /clan tpall");
        // Ageing each request by 61 s, past one minute, makes Bob's accept find none pending.
        age(ClanMod.CLAN_TPALL_MANAGER, "requests", "createdAt", 61_000);
        run("Bob /clan tpall accept");
        assertSaw("Bob", "Aucune demande de ralliement en attente.");
    }
}
