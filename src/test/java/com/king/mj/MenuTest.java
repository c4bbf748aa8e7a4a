/*
 * Drives the clan GUI through console clicks, then reads back the open handler's class and the
 * described items of its slots. The head helper reaches a member's sub-menu from the main menu.
 * The tests cover the main layout and the screen each slot opens, and the slots that stay locked
 * without research. They also cover promotion, demotion and kicks by rank, and the colour picker's
 * effect on chat and the tab prefix. Renaming through the anvil is tested with its error codes,
 * and so is the shared chest, saved to clans.json and larger after a restart with all research.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.king.mj.gui.ClanBankMenuHandler;
import com.king.mj.gui.ClanChestMenuHandler;
import com.king.mj.gui.ClanColorMenuHandler;
import com.king.mj.gui.ClanRenameMenuHandler;
import com.king.mj.gui.CustomMenuScreenHandler;
import com.king.mj.gui.MemberSubMenuHandler;
import com.king.mj.models.ClanResearch;

import host.Console;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** J14-J18 : le menu du clan, la tête d'un membre, la couleur, le renommage, le coffre. */
class MenuTest extends ModTest {

    /** Ouvre, depuis /clan menu, la tête de TARGET. */
    private void head(String viewer, String target) {
        run(viewer + " /clan menu");
        // Member heads sit only in these four slots; matching on the name after its colour code
        // and before the closing quote keeps a target such as Bob from matching a head whose name
        // merely ends in Bob.
        for (int s : new int[]{29, 30, 32, 33})
            if (slot(viewer, s).endsWith("§f" + target + "\"")) { run(viewer + " click " + s); return; }
        // Reached when none of the four slots shows the target, so the test fails here rather than
        // clicking an unrelated slot.
        throw new AssertionError("pas de tête " + target);
    }

    @Test
    void mainMenuShowsEachSlotAndOpensEach() {
        run("join Alice op");
        clan("Sakura", "Alice", "Bob");
        // Slot 22 picks the bonus in the menu that clan() leaves open; unlockall then gives every
        // research, so slots 12, 14 and 16 show their real items, unlike in menuGates.
        run("Alice click 22", "Alice /clan research unlockall", "Alice /clan menu");
        // The count reads 2 out of 4, the same four-member cap that InviteTest runs into.
        assertTrue(slot("Alice", 4).contains("\"§f§lSakura\" | §7Chef : §fAlice | §7Membres : §e2§7/4"), slot("Alice", 4));
        assertTrue(slot("Alice", 10).contains("piggy_bank"));
        assertTrue(slot("Alice", 12).startsWith("minecraft:white_banner"));
        assertTrue(slot("Alice", 13).contains("Sang Royal"));
        assertTrue(slot("Alice", 14).startsWith("minecraft:anvil"));
        assertTrue(slot("Alice", 16).contains("T2 §7(54 slots)"));
        assertTrue(slot("Alice", 29).contains("[Chef] §fAlice"));
        assertTrue(slot("Alice", 30).contains("[Membre] §fBob"));
        assertTrue(slot("Alice", 49).startsWith("minecraft:barrier"));

        // Each pair is the main-menu slot clicked and the back slot of the screen it opens; the
        // back slot differs per screen (49 bank, 0 colour, 1 anvil, 8 member sub-menu) and each
        // back click must land on CustomMenuScreenHandler again.
        int[][] clicks = {{10, 49}, {12, 0}, {14, 1}, {30, 8}};
        Class<?>[] opened = {ClanBankMenuHandler.class, ClanColorMenuHandler.class, ClanRenameMenuHandler.class, MemberSubMenuHandler.class};
        for (int i = 0; i < clicks.length; i++) {
            run("Alice click " + clicks[i][0]);
            assertEquals(opened[i], open("Alice"));
            run("Alice click " + clicks[i][1]);   // retour
            assertEquals(CustomMenuScreenHandler.class, open("Alice"));
        }
        // The chest is checked apart from the loop, with no back click; reopening the menu and
        // clicking 49 closes it, leaving no open handler.
        run("Alice click 16");
        assertEquals(ClanChestMenuHandler.class, open("Alice"));
        run("Alice /clan menu", "Alice click 49");
        assertNull(open("Alice"));
    }

    @Test
    void menuGates() {
        run("join Zed", "Zed /clan menu");
        assertSaw("Zed", "Tu n'es dans aucun clan !");
        assertNull(open("Zed"));

        clan("Sakura", "Alice");
        run("Alice click 22", "Alice /clan menu");
        assertTrue(slot("Alice", 12).contains("Verrouillé") && slot("Alice", 14).contains("Verrouillé"));
        // Drains Alice's lines so the count below covers only the three clicks.
        seen("Alice");
        // Without research, 12, 14 and 16 are all locked: each click keeps the main menu open and
        // adds one locked message, three in all.
        for (int s : new int[]{12, 14, 16}) {
            run("Alice click " + s);
            assertEquals(CustomMenuScreenHandler.class, open("Alice"));
        }
        assertEquals(3, seen("Alice").stream().filter(l -> l.contains("est verrouillé")).count());
    }

    @Test
    void memberHeadPromotesDemotesKicks() {
        Clan clan = clan("Sakura", "Alice", "Bob", "Carl");
        run("Alice click 22");
        // Bob's id is kept to check his officer rank directly on the clan.
        var bob = p("Bob").method_5667();
        head("Alice", "Bob");
        assertTrue(slot("Alice", 0).contains("[Membre] §fBob"));
        // In the member sub-menu, slot 2 promotes, 4 demotes and 6 kicks; promotion goes back to
        // the main menu.
        run("Alice click 2");
        assertTrue(clan.isOfficer(bob));
        assertEquals(CustomMenuScreenHandler.class, open("Alice"));
        head("Alice", "Bob");
        run("Alice click 4");
        assertSaw("Alice", "rétrogradé au rang Membre");
        assertFalse(clan.isOfficer(bob));
        head("Alice", "Carl");
        run("Alice click 6");
        assertSaw("Alice", "Joueur expulsé du clan.");
        assertNull(clanOf("Carl"));
        assertEquals(CustomMenuScreenHandler.class, open("Alice"));
    }

    @Test
    void memberHeadRanks() {
        Clan clan = clan("Sakura", "Alice", "Bob", "Carl");
        run("Alice click 22");
        // Bob, still a plain member, is refused when kicking Carl.
        head("Bob", "Carl");
        run("Bob click 6");
        assertSaw("Bob", "Impossible d'expulser");
        head("Alice", "Bob");
        run("Alice click 2");
        head("Bob", "Carl");                                 // officier : ni promouvoir…
        run("Bob click 2");
        assertSaw("Bob", "Impossible de promouvoir");
        head("Bob", "Alice");                                // …ni chasser le chef
        run("Bob click 6");
        assertSaw("Bob", "Impossible d'expulser");
        head("Bob", "Carl");                                 // mais il expulse un membre
        run("Bob click 6");
        // Alice and Bob remain after Carl's kick, down from three.
        assertEquals(2, clan.getMemberCount());
        // The leader opening her own head is refused the demotion.
        head("Alice", "Alice");
        run("Alice click 4");
        assertSaw("Alice", "Impossible de rétrograder");
    }

    @Test
    void colourMenuSetsChatAndTabColour() {
        run("join Alice op");
        Clan clan = clan("Sakura", "Alice", "Bob");
        run("Alice click 22", "Alice /clan research unlockall", "Alice /clan menu", "Alice click 12");
        assertTrue(slot("Alice", 6).startsWith("minecraft:red_wool"));
        run("Alice click 6");
        assertEquals("red", clan.getColor());
        assertSaw("Alice", "Couleur changée en §cRouge");
        assertTrue(slot("Alice", 12).startsWith("minecraft:red_banner"));
        run("Alice say salut");
        assertSaw("Bob", "§c[Sakura] §rAlice§r : salut");
        // The tab prefix on Bob's scoreboard team must match the coloured tag shown in chat.
        assertEquals("§c[Sakura] §r", host.server.method_3845().method_1164("Bob").getPrefix().getString());

        // Bob, a plain member, opens the colour screen and picks slot 9; he is refused and the
        // colour stays red.
        run("Bob /clan menu", "Bob click 12", "Bob click 9");
        assertSaw("Bob", "Seuls le chef et les officiers");
        assertEquals("red", clan.getColor());
        // Slot 1 of the colour screen sets white and returns to the main menu.
        run("Alice click 12", "Alice click 1");
        assertEquals("white", clan.getColor());
        assertEquals(CustomMenuScreenHandler.class, open("Alice"));
    }

    @Test
    void renameAnvil() {
        // Zed's clan Kumo exists first, so its name is already taken when Alice types kumo later.
        clan("Kumo", "Zed");
        run("Zed click 22", "join Alice op");
        Clan clan = clan("Sakura", "Alice", "Bob");
        run("Alice click 22", "Alice /clan research unlockall", "Alice /clan menu", "Alice click 14", "Alice type Hanami");
        assertEquals("minecraft:paper x1 \"Hanami\"", slot("Alice", 2));
        // With her founding coins already spent, clicking the result shows ER03.
        run("Alice click 2");
        assertSaw("Alice", "ER03");
        // With five silver coins given, the name kumo, already used by Zed's clan, gives ER02
        // instead.
        run("Alice give numismatic-overhaul:silver_coin 5", "Alice type kumo", "Alice click 2");
        assertSaw("Alice", "ER02");
        run("Alice type Hanami", "Alice click 2");
        assertSaw("Alice", "Clan renommé en « Hanami » !");
        assertEquals("Hanami", clan.getName());
        assertEquals(clan, clanOf("Bob"));
        // The given coins are gone from Alice's first inventory slot after the rename succeeds.
        assertTrue(p("Alice").method_31548().method_5438(0).method_7960());
        assertEquals(CustomMenuScreenHandler.class, open("Alice"));

        run("Bob /clan menu", "Bob click 14", "Bob type Bobland", "Bob click 2");
        // Bob, a plain member, gets ER05; slot 1 closes the anvil back to the main menu, and the
        // name stays Hanami.
        assertSaw("Bob", "ER05");
        run("Bob click 1");
        assertEquals(CustomMenuScreenHandler.class, open("Bob"));
        assertEquals("Hanami", clan.getName());
    }

    @Test
    void chestSharedSavedAndGrows() throws Exception {
        run("join Alice op");
        clan("Sakura", "Alice", "Bob");
        run("Alice click 22", "Alice /clan bypass", "Alice /clan research");
        // Unlocks the two researches by passing each one's ordinal as the button id to the open
        // handler's method_7604, instead of clicking the research screen.
        for (ClanResearch r : new ClanResearch[]{ClanResearch.HOTEL_CLAN, ClanResearch.COFFRE_CLAN_T1})
            p("Alice").field_7512.method_7604(p("Alice"), r.ordinal());
        run("Alice give minecraft:emerald 20", "Alice /clan menu", "Alice click 16");
        // A T1 chest has 27 container slots followed by the 36 player inventory slots.
        assertEquals(27 + 36, p("Alice").field_7512.slots.size());
        // Handler slot 54 is the first hotbar slot here (27 chest plus 27 main inventory), where
        // given items land; the emeralds go to chest slot 3, then the paper is quick-moved into
        // the first free chest slot, 0.
        run("Alice click 54", "Alice click 3", "Alice give minecraft:paper 5", "Alice click 54 quick");
        run("Bob /clan menu", "Bob click 16");
        assertEquals("minecraft:emerald x20", slot("Bob", 3));
        assertEquals("minecraft:paper x5", slot("Bob", 0));
        run("Bob click 0 quick");
        // Bob's quick move sends the paper to his inventory index 8, and Alice's open view of slot
        // 0 is empty, so both views share one inventory.
        assertEquals("minecraft:paper x5", Console.describe(p("Bob").method_31548().method_5438(8)));
        assertTrue(slot("Alice", 0).startsWith("minecraft:air"));
        run("Bob close", "Alice close");
        // Closing both views saves the chest, and clans.json holds the emerald stack as escaped
        // item text.
        assertTrue(Files.readString(Path.of("config/clanmod/clans.json")).contains("{id:\\\"minecraft:emerald\\\",count:20}"));

        // The restart keeps the same files, so the chest is loaded from clans.json.
        restart();
        run("join Alice op", "Alice /clan research unlockall", "Alice /clan menu", "Alice click 16");
        // After unlockall the chest is T2: 54 container slots plus 36, with the emeralds still in
        // slot 3.
        assertEquals(54 + 36, p("Alice").field_7512.slots.size());
        assertEquals("minecraft:emerald x20", slot("Alice", 3));
    }
}
