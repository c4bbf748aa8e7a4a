/*
 * Covers the clan life cycle through scripted players: mod loading, the forced bonus choice,
 * membership changes, info, list and top output, and the op-only setbonus and bypass commands.
 * Tests mostly run command strings and read back what each player saw, either all of it through
 * sawAll or one message through assertSaw, and check the Clan objects through clanOf. Some steps
 * call the clan manager directly to place a member without an invitation. Ranks decide many
 * outcomes: the first member named is the leader, /clan give makes the old leader an officer, and
 * officers can only exclude plain members.
 */
package com.king.mj;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.king.mj.gui.ClanBonusChoiceMenuHandler;
import com.king.mj.gui.ClanListMenuHandler;
import com.king.mj.gui.CustomMenuScreenHandler;
import com.king.mj.models.ClanResearch;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_3929;

/** J1, J4, J6-J9 : chargement, choix du bonus, vie du clan, info/list/top, setbonus, bypass. */
class ClanLifeTest extends ModTest {

    /** Tout ce que le joueur a vu depuis le dernier relevé contient chacun des fragments. */
    private void sawAll(String name, String... fragments) {
        // Joins every line seen since the last reading so a fragment can match across a line
        // break.
        String all = String.join("\n", seen(name));
        // The failure message prints everything seen, which shows where an expected line was
        // missing.
        for (String f : fragments) assertTrue(all.contains(f), name + " n'a pas vu « " + f + " » :\n" + all);
    }

    @Test
    void loadsBothEntrypoints() throws Exception {
        // Standard output is swapped for an in-memory buffer during restart so the load message
        // can be searched, and the finally block puts the old stream back even if restart throws.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, UTF_8));
        try { restart(); } finally { System.setOut(old); }
        assertTrue(buf.toString(UTF_8).contains("[ClanMod] Chargé avec succès !"));
        // A registered screen provider for the research handler type and a BEFORE_INIT listener
        // show that both entrypoints ran.
        assertNotNull(class_3929.getProvider(ClanMod.RESEARCH_SCREEN_HANDLER_TYPE));
        assertFalse(ScreenEvents.BEFORE_INIT.listeners().isEmpty());
        run("join Alice", "Alice /clan info");
        assertSaw("Alice", "Tu n'es dans aucun clan");
    }

    @Test
    void bonusChoiceMenu() {
        // After creation the bonus menu is forced: closing it shows a reminder and leaves the same
        // handler open.
        clan("Sakura", "Alice");
        run("Alice close");
        assertSaw("Alice", "Tu dois choisir un bonus");
        assertInstanceOf(ClanBonusChoiceMenuHandler.class, p("Alice").field_7512);
        // Slot 22 is Sang Royal, and choosing it closes the menu.
        run("Alice click 22");
        assertSaw("Alice", "Bonus de clan choisi : §eSang Royal");
        assertEquals("sang_royal", clanOf("Alice").getBonus());
        assertNull(p("Alice").field_7512);
    }

    @Test
    void chosenBonusLockedExceptForOp() {
        // Bob (op) devient chef et fixe le bonus pendant qu'Alice a encore le menu : rouvert, il est verrouillé.
        clan("Sakura", "Alice", "Bob");
        // Rejoining as op makes Bob an operator; once he leads and fixes the bonus, Alice's
        // reopened menu refuses slot 20.
        run("quit Bob", "join Bob op", "Alice /clan give Bob", "Bob /clan setbonus sang_royal", "Alice close", "Alice click 20");
        assertSaw("Alice", "déjà défini définitivement");
        assertEquals("sang_royal", clanOf("Alice").getBonus());
        // With the bonus set, closing no longer reopens the menu.
        run("Alice close");
        assertNull(p("Alice").field_7512);
        // Un op garde la main : son menu rouvert change le bonus déjà fixé.
        run("join Carl op");
        clan("Kumo", "Carl");
        // Carl is an op, so after setbonus the menu still reopens on close and slot 20 replaces
        // the bonus with ombres_vagabondes.
        run("Carl /clan setbonus sang_royal", "Carl close", "Carl click 20");
        assertEquals("ombres_vagabondes", clanOf("Carl").getBonus());
    }

    @Test
    void leaveFireGiveDisband() {
        clan("Sakura", "Alice", "Bob", "Carl");
        run("Bob /clan leave", "Alice /clan fire Carl");
        sawAll("Bob", "Tu as quitté le clan.");
        sawAll("Alice", "Carl a été exclu du clan.");
        assertNull(clanOf("Bob"));
        assertNull(clanOf("Carl"));
        // Puts Bob back directly through the manager, without an invitation, so he can receive the
        // leadership.
        ClanMod.CLAN_MANAGER.addAcceptedMember("sakura", p("Bob").method_5667(), "Bob");
        run("Alice /clan give Bob");
        assertSaw("Alice", "Tu as transmis le leadership à Bob.");
        Clan clan = clanOf("Bob");
        // Giving away the leadership turns the old leader into an officer.
        assertTrue(clan.isLeader(p("Bob").method_5667()) && clan.isOfficer(p("Alice").method_5667()));
        run("Bob /clan disband");
        assertSaw("Bob", "Clan dissous.");
        // Disbanding removes the clan by name and leaves the other member without a clan.
        assertNull(ClanMod.CLAN_MANAGER.getClanByName("sakura"));
        assertNull(clanOf("Alice"));
    }

    @Test
    void ranksFullClanAndRefusals() {
        // A clan of four is full, so the manager refuses a fifth member outright.
        clan("Sakura", "Alice", "Bob", "Carl", "Dan");
        run("join Eve");
        assertFalse(ClanMod.CLAN_MANAGER.addAcceptedMember("sakura", p("Eve").method_5667(), "Eve"));
        // Each command is refused: the invite because the clan is full, the leader's leave, and
        // Bob's fire, give and disband because he is not the leader.
        run("Alice /clan invite Eve", "Alice /clan leave", "Bob /clan fire Carl", "Bob /clan give Carl", "Bob /clan disband");
        sawAll("Alice", "Ton clan est déjà plein (4/4).", "Le chef doit transférer");
        sawAll("Bob", "Impossible d'exclure ce joueur.", "Impossible (es-tu le chef ?", "tu n'es pas le chef");
        assertEquals(4, clanOf("Alice").getMemberCount());
        // Alice passe officier : elle renvoie un membre, pas le chef, ne donne ni ne dissout.
        run("Alice /clan give Bob");
        // Reading seen here discards earlier messages so the count below covers only the next five
        // commands.
        seen("Alice");
        run("Alice /clan fire Bob", "Alice /clan give Carl", "Alice /clan disband", "Alice /clan fire Carl", "Alice /clan fire Eve");
        // As an officer Alice gets four red refusals, for firing the leader, giving, disbanding
        // and firing Eve, who is not a member; only firing Carl succeeds.
        assertEquals(4, seen("Alice").stream().filter(l -> l.contains("§c")).count());
        assertNull(clanOf("Carl"));
        assertTrue(clanOf("Bob").isLeader(p("Bob").method_5667()));
        // Eve is in no clan, yet leave and disband give her the same refusals as Bob.
        run("Bob /clan leave", "Eve /clan leave", "Eve /clan disband");
        sawAll("Bob", "Le chef doit transférer");
        sawAll("Eve", "Le chef doit transférer", "tu n'es pas le chef");
    }

    @Test
    void infoShowsRanksOnlineAndOffline() {
        clan("Sakura", "Alice", "Bob", "Carl");
        // After the transfer Bob is leader and Alice officer; Carl is offline, so 2 of 3 are
        // online, and both the unknown name and the no-argument form by an outsider are refused.
        run("Alice /clan give Bob", "quit Carl", "join Eve", "Eve /clan info Sakura", "Eve /clan info Nope", "Eve /clan info");
        sawAll("Eve", "Leader: §cBob §a● En ligne", "§bAlice §a● En ligne", "§fMembre §fCarl §8● Hors-ligne",
                "En ligne: §f2/3", "Clan introuvable.", "Tu n'es dans aucun clan.");
        run("Alice /clan info");
        sawAll("Alice", "Nom: §fSakura");
    }

    @Test
    void listPagesAndOwnClan() {
        // Names are zero-padded to C00 through C27 so they sort in creation order, and each owner
        // quits so the clans show as offline.
        for (int i = 0; i < 28; i++) {
            clan("C" + (i < 10 ? "0" : "") + i, "P" + i);
            run("quit P" + i);
        }
        clan("Zeta", "Zed");
        run("Zed click 22", "Zed /clan list");
        var menu = p("Zed").field_7512;
        assertInstanceOf(ClanListMenuHandler.class, menu);
        // Slot 43 is the last of the 28 entries on page 1, so the 29th clan, Zeta, falls to page
        // 2.
        assertTrue(menu.slots.get(43).method_7677().method_57825(net.minecraft.class_9334.field_49631, null).getString().contains("C27"));
        // Slot 47 goes to page 2, where Zeta shows green wool, and slot 51 returns to page 1,
        // where C00 shows red wool.
        run("Zed click 47", "Zed menu");
        sawAll("Zed", "slot 10: minecraft:green_wool x1 \"§f§lZeta\"", "Page actuelle : §f2 / 2");
        run("Zed click 51", "Zed menu");
        sawAll("Zed", "slot 10: minecraft:red_wool x1 \"§f§lC00\"", "Page actuelle : §f1 / 2");
        // Clicking an entry opens a CustomMenuScreenHandler.
        run("Zed click 47", "Zed click 10");
        assertInstanceOf(CustomMenuScreenHandler.class, p("Zed").field_7512);
    }

    @Test
    void topRanksClans() {
        clan("Sakura", "Alice");
        clan("Kumo", "Bob");
        // One stored gold is ranked as 100 Silver, which puts Kumo above Sakura on wealth while
        // Sakura's 3 kills put it first on kills.
        clanOf("Bob").setStoredGold(1);
        clanOf("Alice").setTotalKills(3);
        run("Bob /clan top");
        sawAll("Bob", "1. §fKumo §7— 100 Silver\n2. §fSakura §7— 0 Silver", "1. §fSakura §7— 3 kills\n2. §fKumo",
                "--- Playtime ---", "--- Blocks ---");
    }

    @Test
    void setbonusOpOnlyWithSuggestions() {
        clan("Sakura", "Alice");
        // Alice, not an op, does not get setbonus at all, and the op, not yet in a clan, is
        // refused for having no clan.
        run("Alice click 20", "Alice /clan setbonus sang_royal", "join Op op", "Op /clan setbonus sang_royal");
        sawAll("Alice", "Unknown or incomplete command");
        sawAll("Op", "Impossible (le joueur ciblé est-il dans un clan ?)");
        clan("Kumo", "Op");
        // Completing the prefix s suggests every bonus id, not only those starting with s.
        run("Op click 20", "Op tab /clan setbonus s");
        sawAll("Op", "sang_royal", "reforme_agricole", "industrie_de_clan");
        // An unknown id leaves the bonus chosen with slot 20.
        run("Op /clan setbonus nope");
        assertSaw("Op", "Bonus inconnu");
        assertEquals("ombres_vagabondes", clanOf("Op").getBonus());
        run("Op /clan setbonus sang_royal");
        assertSaw("Op", "Bonus du clan : §eSang Royal");
        assertEquals("sang_royal", clanOf("Op").getBonus());
    }

    @Test
    void bypassOpOnlyAndWhatItLifts() {
        // Before bypass the op's create fails for lack of silver (ER03); the toggle then reports
        // it is on.
        run("join Alice", "Alice /clan bypass", "join Op op", "Op /clan create Kumo", "Op /clan bypass");
        sawAll("Alice", "Unknown or incomplete command");
        sawAll("Op", "ER03", "Bypass activé");
        // With bypass on, creation costs nothing, and /clan c and /clan research work without the
        // research that normally unlocks them.
        run("Op /clan create Kumo", "Op click 20", "Op /clan c salut", "Op /clan research");
        assertNotNull(clanOf("Op"));
        assertSaw("Op", "salut");
        // Pressing the research handler's button with the index of CLAN_HOME unlocks it at once.
        p("Op").field_7512.method_7604(p("Op"), ClanResearch.CLAN_HOME.ordinal());
        assertTrue(clanOf("Op").hasResearch("clan_home"));
        // Alice's hit would start a combat tag, yet home teleports at once, back to x 0.5 from the
        // spot at 100.
        run("Op close", "Op /clan sethome", "Op tp 100 64 100", "Alice hit Op", "Op /clan home");
        assertSaw("Op", "Téléportation instantanée (bypass).");
        assertEquals(0.5, p("Op").method_19538().x());
        // Toggling again turns bypass off, and /clan c is then unknown again.
        run("Op /clan bypass", "Op /clan c salut");
        sawAll("Op", "Bypass désactivé", "Unknown or incomplete command");
    }
}
