package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.king.mj.gui.ClanResearchScreenHandler;
import com.king.mj.models.ClanResearch;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** J10-J13 : recherches du clan (menu, clic sur un nœud, fin au tick, unlockall/reset, écran client). */
class ResearchTest extends ModTest {

    // Sur l'écran 480x270 de la console : Hôtel de Clan (col 2, rang 1) et Coffre de Clan T1 (col 1.5, rang 2)
    static final String HOTEL = "Alice screen 420 170", COFFRE_T1 = "Alice screen 400 230";

    /** Alice fonde Sakura (avec MEMBERS), avec `silver` pièces d'argent dans la banque du clan. */
    private Clan sakura(long silver, String... members) {
        Clan clan = clan("Sakura", "Alice", members);
        // Picks a bonus in the menu that clan() leaves open, then clears Alice's log so each test
        // sees only its own lines.
        run("Alice click 20");
        clan.setStoredSilver(silver);
        seen("Alice");
        return clan;
    }

    private void click(ClanResearch r) {
        // Sends the button id straight to the open menu, with the research ordinal as the id.
        p("Alice").field_7512.method_7604(p("Alice"), r.ordinal());
    }

    @Test
    void nodeClickStartsResearchAndTakesCost() {
        Clan clan = sakura(30);
        run("Alice /clan research");
        assertEquals(ClanResearchScreenHandler.class, p("Alice").field_7512.getClass());
        run(HOTEL);
        assertSaw("Alice", "Recherche lancée : §fHôtel de Clan §7(1200s)");
        assertTrue(clan.isResearching(ClanResearch.HOTEL_CLAN));
        // 30 - 20 = 10 silver left after starting Hotel de Clan.
        assertEquals(10, clan.getStoredSilver());
    }

    @Test
    void buttonRefusals() {
        Clan clan = sakura(25);
        run("Alice /clan research");
        click(ClanResearch.ACHAT_CLAN);
        // achat_clan is unlocked from the start; reset also keeps it.
        assertSaw("Alice", "Achat de Clan est déjà débloqué.");
        click(ClanResearch.COFFRE_CLAN_T1);
        // 25 silver covers the T1 chest's cost, so the refusal comes from its missing parent.
        assertSaw("Alice", "Prérequis non remplis ou fonds insuffisants (coût : 25 Silver)");
        click(ClanResearch.HOTEL_CLAN);
        click(ClanResearch.HOTEL_CLAN);
        // The first click takes 20, leaving 5; the second is refused while the research runs.
        assertSaw("Alice", "Hôtel de Clan est déjà en cours de recherche.");
        click(ClanResearch.CLAN_HOME);   // 5 silver restants pour un coût de 20
        assertSaw("Alice", "fonds insuffisants (coût : 20 Silver)");
        assertFalse(clan.isResearching(ClanResearch.CLAN_HOME));
        assertEquals(5, clan.getStoredSilver());
    }

    @Test
    void canUnlockParentAndExtraRequirements() {
        Clan clan = sakura(0);
        var rm = ClanMod.RESEARCH_MANAGER;
        assertTrue(rm.canUnlock(clan, ClanResearch.HOTEL_CLAN));
        assertFalse(rm.canUnlock(clan, ClanResearch.COFFRE_CLAN_T1));      // parent hotel_clan manquant
        // Added straight to the set, with no cost and no wait.
        clan.getUnlockedResearches().addAll(java.util.List.of("hotel_clan", "clan_home", "chat_clan"));
        assertTrue(rm.canUnlock(clan, ClanResearch.COFFRE_CLAN_T1));
        assertFalse(rm.canUnlock(clan, ClanResearch.HOTEL_CLAN));          // déjà débloquée
        // AND : parent chat_clan ET coffre_clan_t1, personnalisation, clan_tpall
        clan.getUnlockedResearches().addAll(java.util.List.of("coffre_clan_t1", "personnalisation"));
        // Every parent is needed: without clan_tpall it stays locked.
        assertFalse(rm.canUnlock(clan, ClanResearch.AMELIORATION_GAIN_I));
        clan.getUnlockedResearches().add("clan_tpall");
        assertTrue(rm.canUnlock(clan, ClanResearch.AMELIORATION_GAIN_I));
        // En cours : plus proposable ; sans les fonds, startResearch ne prend rien
        assertFalse(rm.startResearch(clan, ClanResearch.AMELIORATION_GAIN_I));
        clan.setStoredSilver(50);
        // The cost is exactly 50, so the bank drops to 0.
        assertTrue(rm.startResearch(clan, ClanResearch.AMELIORATION_GAIN_I));
        assertEquals(0, clan.getStoredSilver());
        assertFalse(rm.canUnlock(clan, ClanResearch.AMELIORATION_GAIN_I));
    }

    @Test
    void researchEndsOnTickWithNoticeChestAndWebhook() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back below for the webhook URL.
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/", ex -> {
            posts.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 sends no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        listener.start();
        try {
            Clan clan = sakura(80, "Bob");
            // Written after the clan exists because config/ is wiped before each test.
            Files.writeString(Path.of("config/clanmod/webhooks.json"),
                    "{\"unlockWebhookUrl\": \"http://127.0.0.1:" + listener.getAddress().getPort() + "/hook\"}");
            clan.getUnlockedResearches().add("amelioration_gain_1");
            run("Alice /clan research");
            click(ClanResearch.HOTEL_CLAN);
            click(ClanResearch.COFFRE_CLAN_T2);
            // One second is far too short for a 1200 s research, so the hotel is still running.
            run("wait 1");
            assertTrue(clan.isResearching(ClanResearch.HOTEL_CLAN));

            // Zeroing every end time makes both researches due at the next check.
            clan.getResearchInProgress().replaceAll((id, end) -> 0L);
            seen("Alice");
            run("wait 1.1");
            assertSaw("Bob", "Recherche terminée : §fHôtel de Clan");
            assertSaw("Alice", "sound] minecraft:entity.player.levelup");
            assertTrue(clan.hasResearch("hotel_clan") && clan.hasResearch("coffre_clan_t2"));
            assertFalse(clan.isResearching(ClanResearch.HOTEL_CLAN));
            // Finishing T2 grows the chest to 54 slots.
            assertEquals(54, clan.getChestInventory().method_5439());
            // The webhook may be sent off the server thread, so this waits up to 5 seconds.
            String post = posts.poll(5, TimeUnit.SECONDS);
            assertTrue(post != null && post.startsWith("{\"content\":") && post.contains("Hôtel de Clan"), post);
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            listener.stop(0);
        }
    }

    @Test
    void unlockAllAndResetForLeaderOrOfficer() {
        Clan clan = sakura(0, "Bob");
        // Being leader is not enough: the command needs op.
        run("Alice /clan research unlockall");                 // chef, mais pas op
        assertSaw("Alice", "Unknown or incomplete command");
        run("quit Bob", "join Bob op", "Bob /clan research unlockall");
        // Op but not leader or officer is refused too, and only achat_clan stays unlocked.
        assertSaw("Bob", "Seuls le chef et les officiers");
        assertEquals(1, clan.getUnlockedResearches().size());

        run("quit Alice", "join Alice op", "Alice /clan research unlockall");
        assertSaw("Alice", "Toutes les recherches du clan ont été débloquées");
        assertEquals(ClanResearch.values().length, clan.getUnlockedResearches().size());
        // Unlocking everything includes the T2 chest, so the chest grows to 54.
        assertEquals(54, clan.getChestInventory().method_5439());

        // Makes Bob an officer, which is enough to run reset.
        ClanMod.CLAN_MANAGER.promotePlayer(clan.getLeader(), p("Bob").method_5667());
        run("Bob /clan research reset");
        assertSaw("Bob", "réinitialisées");
        assertEquals(java.util.Set.of("achat_clan"), clan.getUnlockedResearches());
        // Reset keeps only achat_clan and shrinks the chest back to 27.
        assertEquals(27, clan.getChestInventory().method_5439());
    }

    @Test
    void clientScreenDrawsSyncedStatesAndTooltips() {
        sakura(20);
        run("Alice /clan research", COFFRE_T1);
        String drawn = String.join("\n", seen("Alice"));
        // Each line must end in a newline so it matches a whole drawn line, not a part of one.
        for (String line : new String[] {"§5Arbre de Recherches du Clan", "Hôtel de Clan", "§725s", "tooltip: §8Requis : §cHôtel de Clan"})
            assertTrue(drawn.contains("[Alice screen] " + line + "\n"), line);

        run(HOTEL);   // disponible au survol, puis lancée par le clic
        assertSaw("Alice", "tooltip: §e⚡ Disponible — Coût : §f20 Silver");
        run(HOTEL);   // l'état « en cours » vient des propriétés copiées du serveur
        assertSaw("Alice", "⏳ En cours — ");
    }
}
