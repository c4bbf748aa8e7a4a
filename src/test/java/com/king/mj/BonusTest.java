/*
 * Checks the periodic effects of each clan bonus, how their strength follows the number of clan
 * members online, the Lame Ancestrale attack-damage modifier and the respawn listener. Bonuses are
 * chosen through slots of the bonus-choice menu right after each clan is created, and wait
 * advances server time before effects are read. The static inv helper runs the inv command and
 * returns what the player saw, and EffectsTest reuses it for the same checks.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.king.mj.events.PlayerEventHandler;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

import org.junit.jupiter.api.Test;

/** J32 effets des bonus, J33 Lame Ancestrale, J40 réapparition. */
class BonusTest extends ModTest {

    /** Ce que montre « NAME inv » (effets, attributs, expérience). */
    static String inv(ModTest t, String name) {
        // seen returns what the player saw since the last reading, so the result holds this inv
        // output plus any message left unread before it.
        t.run(name + " inv");
        return String.join("\n", t.seen(name));
    }

    @Test
    void bonusEffectsEachSecondByOnlineMembers() {
        // Each clan below picks a different bonus slot, and quitting or extra members set how many
        // are online when the effects are applied.
        clan("Alices", "Alice", "Bob");
        run("Alice click 22", "quit Bob");       // Sang Royal, Bob hors ligne
        clan("Carls", "Carl");
        run("Carl click 32");                    // Réforme Agricole, clan au complet
        clan("Dans", "Dan");
        run("Dan click 23");                     // Médecine Ancestrale
        clan("Eves", "Eve");
        run("Eve click 31");                     // Colon du Shogun
        clan("Fays", "Fay", "Gus", "Hal");
        run("Fay click 30");                     // Constructeurs Défenseurs, 3 en ligne
        clan("Ivys", "Ivy", "Jon");
        // Waiting one second lets the per-second effect pass run for every clan above.
        run("Ivy click 24", "wait 1");           // Béni des Dieux, 2 en ligne
        String a = inv(this, "Alice");
        // With Bob offline Alice gets regeneration but no health_boost.
        assertTrue(a.contains("effect minecraft:regeneration 1") && !a.contains("health_boost"), a);
        String c = inv(this, "Carl");
        assertTrue(c.contains("effect minecraft:speed 1") && c.contains("effect minecraft:saturation 1"), c);
        String d = inv(this, "Dan");
        assertTrue(d.contains("effect minecraft:resistance 1") && d.contains("effect minecraft:regeneration 1"), d);
        String e = inv(this, "Eve");
        assertTrue(e.contains("effect minecraft:water_breathing 1") && e.contains("effect minecraft:dolphins_grace 1"), e);
        // Hal is one of three members online and gets haste at level 2.
        assertTrue(inv(this, "Hal").contains("effect minecraft:haste 2"));
        // Jon's clan has both members online and he gets luck at level 2.
        assertTrue(inv(this, "Jon").contains("effect minecraft:luck 2"));
    }

    @Test
    void ombresVagabondesInvisibleAfterTenSecondsSneaking() {
        // Alice's one-member clan is complete, Bob's is missing Dan, and Carl's is missing Eve but
        // has every research unlocked as an op.
        clan("Alices", "Alice");                 // au complet
        clan("Bobs", "Bob", "Dan");              // Dan hors ligne
        run("join Carl op");
        clan("Carls", "Carl", "Eve");            // Eve hors ligne, mais Bonus Perma
        run("Alice click 20", "Bob click 20", "Carl click 20", "quit Dan", "quit Eve", "Carl /clan research unlockall");
        // After 5 seconds of sneaking nothing is granted; the further 6 make 11 seconds, past the
        // ten the test name requires.
        run("Alice sneak on", "Bob sneak on", "Carl sneak on", "wait 5");
        assertFalse(inv(this, "Alice").contains("invisibility"));
        run("wait 6");
        String a = inv(this, "Alice");
        assertTrue(a.contains("effect minecraft:night_vision 1") && a.contains("effect minecraft:invisibility 1"), a);
        assertTrue(inv(this, "Carl").contains("invisibility"));
        // Bob's clan is incomplete and lacks the research, so he stays visible.
        assertFalse(inv(this, "Bob").contains("invisibility"));
    }

    @Test
    void lameAncestraleDamageModifierByOnlineMembers() {
        run("join Alice op");
        clan("Alices", "Alice", "Bob");
        // The short wait lets the modifier be applied before inv reads the attributes.
        run("Alice click 29", "wait 0.1");
        // With 2 members online the multiplier is +0.06, so the base of 1 becomes 1.06.
        assertTrue(inv(this, "Alice").contains("attribute minecraft:generic.attack_damage = 1.06: clanmod:lame_ancestrale +0.06 multiplied total"));
        run("quit Bob", "wait 0.1");
        // One member online halves it to +0.03, that is 0.03 per member online.
        assertTrue(inv(this, "Alice").contains("attack_damage = 1.03: clanmod:lame_ancestrale +0.03 multiplied total"));
        run("Alice /clan setbonus sang_royal", "wait 0.1");
        // Switching to another bonus removes the modifier entirely.
        assertFalse(inv(this, "Alice").contains("attack_damage"));
    }

    @Test
    void respawnListenerRegistered() {
        // Matches by class-name prefix, so a lambda or nested class declared in PlayerEventHandler
        // also counts as its listener.
        assertTrue(ServerPlayerEvents.AFTER_RESPAWN.listeners().stream()
                .anyMatch(l -> l.getClass().getName().startsWith(PlayerEventHandler.class.getName())));
        clan("Alices", "Alice");
        run("Alice click 22", "join Bob", "Bob kill Alice");
        // The death and respawn must run without any line starting with Error in the server
        // output.
        assertTrue(out.contains("Alice was slain by Bob") && out.stream().noneMatch(l -> l.startsWith("Error")), out.toString());
    }
}
