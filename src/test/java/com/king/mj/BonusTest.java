package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.king.mj.events.PlayerEventHandler;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

import org.junit.jupiter.api.Test;

/** J32 effets des bonus, J33 Lame Ancestrale, J40 réapparition. */
class BonusTest extends ModTest {

    /** Le clan « LEADERs » (50 pièces d'argent, bonus de la case SLOT du menu de choix) et ses membres, connectés. */
    static Clan clan(ModTest t, int slot, String leader, String... members) {
        t.run("join " + leader, leader + " give numismatic-overhaul:silver_coin 50",
                leader + " /clan create " + leader + "s", leader + " click " + slot);
        for (String m : members) {
            t.run("join " + m);
            ClanMod.CLAN_MANAGER.addAcceptedMember(leader.toLowerCase() + "s", t.p(m).method_5667(), m);
        }
        return ClanMod.CLAN_MANAGER.getClanOf(t.p(leader).method_5667());
    }

    /** Ce que montre « NAME inv » (effets, attributs, expérience). */
    static String inv(ModTest t, String name) {
        t.run(name + " inv");
        return String.join("\n", t.seen(name));
    }

    @Test
    void bonusEffectsEachSecondByOnlineMembers() {
        clan(this, 22, "Alice", "Bob");          // Sang Royal, Bob hors ligne
        run("quit Bob");
        clan(this, 32, "Carl");                  // Réforme Agricole, clan au complet
        clan(this, 23, "Dan");                   // Médecine Ancestrale
        clan(this, 31, "Eve");                   // Colon du Shogun
        clan(this, 30, "Fay", "Gus", "Hal");     // Constructeurs Défenseurs, 3 en ligne
        clan(this, 24, "Ivy", "Jon");            // Béni des Dieux, 2 en ligne
        run("wait 1");
        String a = inv(this, "Alice");
        assertTrue(a.contains("effect minecraft:regeneration 1") && !a.contains("health_boost"), a);
        String c = inv(this, "Carl");
        assertTrue(c.contains("effect minecraft:speed 1") && c.contains("effect minecraft:saturation 1"), c);
        String d = inv(this, "Dan");
        assertTrue(d.contains("effect minecraft:resistance 1") && d.contains("effect minecraft:regeneration 1"), d);
        String e = inv(this, "Eve");
        assertTrue(e.contains("effect minecraft:water_breathing 1") && e.contains("effect minecraft:dolphins_grace 1"), e);
        assertTrue(inv(this, "Hal").contains("effect minecraft:haste 2"));
        assertTrue(inv(this, "Jon").contains("effect minecraft:luck 2"));
    }

    @Test
    void ombresVagabondesInvisibleAfterTenSecondsSneaking() {
        clan(this, 20, "Alice");                 // au complet
        clan(this, 20, "Bob", "Dan");            // Dan hors ligne
        clan(this, 20, "Carl", "Eve");           // Eve hors ligne, mais Bonus Perma
        run("quit Dan", "quit Eve", "Carl /clan research unlockall");
        run("Alice sneak on", "Bob sneak on", "Carl sneak on", "wait 5");
        assertFalse(inv(this, "Alice").contains("invisibility"));
        run("wait 6");
        String a = inv(this, "Alice");
        assertTrue(a.contains("effect minecraft:night_vision 1") && a.contains("effect minecraft:invisibility 1"), a);
        assertTrue(inv(this, "Carl").contains("invisibility"));
        assertFalse(inv(this, "Bob").contains("invisibility"));
    }

    @Test
    void lameAncestraleDamageModifierByOnlineMembers() {
        run("join Alice op");
        clan(this, 29, "Alice", "Bob");
        run("wait 0.1");
        assertTrue(inv(this, "Alice").contains("attribute minecraft:generic.attack_damage = 1.06: clanmod:lame_ancestrale +0.06 multiplied total"));
        run("quit Bob", "wait 0.1");
        assertTrue(inv(this, "Alice").contains("attack_damage = 1.03: clanmod:lame_ancestrale +0.03 multiplied total"));
        run("Alice /clan setbonus sang_royal", "wait 0.1");
        assertFalse(inv(this, "Alice").contains("attack_damage"));
    }

    @Test
    void respawnListenerRegistered() {
        assertTrue(ServerPlayerEvents.AFTER_RESPAWN.listeners().stream()
                .anyMatch(l -> l.getClass().getName().startsWith(PlayerEventHandler.class.getName())));
        clan(this, 22, "Alice");
        run("join Bob", "Bob kill Alice");
        assertTrue(out.contains("Alice was slain by Bob") && out.stream().noneMatch(l -> l.startsWith("Error")), out.toString());
    }
}
