/*
 * Checks /clan create: with 60 silver it takes 50, registers the clan under a name found in lower
 * case and opens the bonus-choice menu, while too little silver (ER03), an existing clan (ER01) or
 * a name differing only in case (ER02) is refused.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.king.mj.gui.ClanBonusChoiceMenuHandler;

/** J3 : /clan create, ses 50 pièces d'argent et ses refus. */
class ClanCreateTest extends ModTest {

    @Test
    void createTakesFiftySilverAndOpensBonusChoice() {
        run("join Alice", "Alice give numismatic-overhaul:silver_coin 60", "Alice /clan create Sakura");
        assertSaw("Alice", "Clan « Sakura » créé !");
        assertNotNull(ClanMod.CLAN_MANAGER.getClanByName("sakura"));
        // 60 - 50 leaves 10 coins in the first slot.
        assertEquals(10, p("Alice").method_31548().method_5438(0).method_7947());
        assertEquals(ClanBonusChoiceMenuHandler.class, p("Alice").field_7512.getClass());
    }

    @Test
    void createRefusals() {
        // 49 silver is one short of the price, so no clan is made.
        run("join Alice", "join Bob", "Alice give numismatic-overhaul:silver_coin 49", "Alice /clan create Sakura");
        assertSaw("Alice", "ER03");
        assertNull(ClanMod.CLAN_MANAGER.getClanByName("sakura"));

        // The extra coin reaches 50, so Sakura is created; after closing the menu, a second create
        // while already in a clan is refused.
        run("Alice give numismatic-overhaul:silver_coin 1", "Alice /clan create Sakura", "Alice close", "Alice /clan create Autre");
        assertSaw("Alice", "ER01");
        // SAKURA is refused because names are compared without case.
        run("Bob give numismatic-overhaul:silver_coin 50", "Bob /clan create SAKURA");
        assertSaw("Bob", "ER02");
    }
}
