/*
 * Covers what players see of clans socially: chat tags and colours, the ally mark and hidden tags,
 * and scoreboard teams for the tab list. It also tests members-only clan chat, alliance requests
 * and their refusals, and announcements with a two-hour cooldown. twoClans builds Sakura, with Bob
 * added through a real invite, and Kumo, and leaves Zed clanless. It then drains every player's
 * lines so each test asserts only on its own output. Several commands exist only once research is
 * unlocked, so tests unlock it first or expect the unknown-command reply.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_268;

import org.junit.jupiter.api.Test;

import com.king.mj.managers.ClanAnnouncementManager;

/** J21-J25 : tags de chat, équipes du tab, chat de clan, alliances, annonces. */
class SocialTest extends ModTest {

    /** Sakura (Alice chef, Bob membre par /clan invite et /clan accept) et Kumo (Carol chef) ; Zed sans clan. */
    private void twoClans() {
        run("join Alice op", "join Bob", "join Carol op", "join Zed");
        clan("Sakura", "Alice");
        // Slot 29 picks the bonus in the menu that clan() leaves open; Bob enters by invite and
        // accept instead of the direct add in clan().
        run("Alice click 29", "Alice /clan invite Bob", "Bob /clan accept");
        clan("Kumo", "Carol");
        run("Carol click 29");
        for (String name : List.of("Alice", "Bob", "Carol", "Zed")) seen(name);
    }

    /**
     * Looks clans up by their lower-case key, so callers pass "sakura" and "kumo".
     */
    private Clan clan(String name) { return ClanMod.CLAN_MANAGER.getClanByName(name); }

    /**
     * Returns null once a team is removed, which the disband test checks.
     */
    private class_268 team(String name) { return host.server.method_3845().method_1153(name); }

    private void allies() {
        // Both clans need alliance research before the request is sent and accepted.
        run("Alice /clan research unlockall", "Carol /clan research unlockall", "Alice /clan ally Kumo", "Carol /clan ally accept");
    }

    // ── J21 ────────────────────────────────────────────────────────────────

    @Test
    void chatShowsClanTagInClanColour() {
        twoClans();
        clan("sakura").setColor("red");
        run("Bob say bonjour");
        // Zed, clanless, gets exactly one line: Bob's message with the Sakura tag in red.
        assertEquals(List.of("[Zed] §c[Sakura] §rBob§r : bonjour"), seen("Zed"));
    }

    @Test
    void chatTagAllyMarkHiddenAndClanless() {
        twoClans();
        allies();
        // Drains the alliance messages so the next lists hold only chat.
        for (String name : List.of("Alice", "Carol", "Zed")) seen(name);
        run("Bob say salut");
        // Carol, an ally, sees an extra mark before the tag while Alice, Bob's own leader, sees
        // the plain tag, so the tag depends on the reader.
        assertEquals(List.of("[Carol] §b⚔ [Sakura] §rBob§r : salut"), seen("Carol"));
        assertEquals(List.of("[Alice] §f[Sakura] §rBob§r : salut"), seen("Alice"));
        run("Zed say yo");
        // A clanless sender gets no tag at all.
        assertEquals(List.of("[Carol] Zed§r : yo"), seen("Carol"));
        run("Bob /clan hide", "Bob say chut");
        // After /clan hide, Bob's lines carry no tag.
        assertEquals(List.of("[Carol] Bob§r : chut"), seen("Carol"));
    }

    // ── J22 ────────────────────────────────────────────────────────────────

    @Test
    void tabTeamsFollowJoinsColourAndDisband() throws Exception {
        twoClans();
        // Restarting first means teams must be rebuilt from loaded data as players join.
        restart();
        run("join Alice op");   // à la connexion
        assertEquals(Set.of("Alice"), team("clan_sakura").getMembers());
        assertEquals("§f[Sakura] §r", team("clan_sakura").getPrefix().getString());
        // Dan joins through an invite; the one-second wait lets the periodic update bring the team
        // to all three online members.
        run("join Bob", "join Carol op", "join Dan", "Alice /clan invite Dan", "Dan /clan accept", "wait 1");   // chaque seconde
        assertEquals(Set.of("Alice", "Bob", "Dan"), team("clan_sakura").getMembers());
        assertEquals(Set.of("Carol"), team("clan_kumo").getMembers());

        run("Alice /clan research unlockall", "Alice /clan menu", "Alice click 12", "Alice click 6");
        assertSaw("Alice", "Couleur changée en §cRouge");
        assertEquals("§c[Sakura] §r", team("clan_sakura").getPrefix().getString());

        // Disbanding removes the team, and Bob is left with no team at all.
        run("Alice /clan disband", "wait 1");
        assertNull(team("clan_sakura"));
        assertNull(host.server.method_3845().method_1164("Bob"));
        assertEquals(Set.of("Carol"), team("clan_kumo").getMembers());
    }

    // ── J23 ────────────────────────────────────────────────────────────────

    @Test
    void clanChatReachesOnlineMembersOnly() {
        twoClans();
        run("Alice /clan research unlockall", "Alice /clan c rendez-vous");
        assertSaw("Bob", "§6[Clan Sakura] §fAlice : §7rendez-vous");
        // Members of another clan and clanless players get nothing.
        assertEquals(List.of(), seen("Carol"));
        assertEquals(List.of(), seen("Zed"));
        run("quit Bob", "Alice /clan c seul");
        // With Bob offline the message still goes out and reaches Alice herself.
        assertSaw("Alice", "Alice : §7seul");
    }

    @Test
    void clanChatNeedsResearchAndClan() {
        twoClans();
        run("Carol /clan c hop", "Zed /clan c hop");
        // Kumo's leader without research gets the unknown-command reply, the same as clanless Zed.
        assertSaw("Carol", "Unknown or incomplete command");
        assertSaw("Zed", "Unknown or incomplete command");
        // Bypass lets Op past the research gate, so the no-clan check is the one that answers.
        run("join Op op", "Op /clan bypass", "Op /clan c hop");
        assertSaw("Op", "Tu n'es dans aucun clan.");
    }

    // ── J24 ────────────────────────────────────────────────────────────────

    @Test
    void allianceRequestThenAccept() {
        twoClans();
        run("Alice /clan research unlockall", "Carol /clan research unlockall");
        seen("Carol");
        run("Alice /clan ally Kumo");
        assertSaw("Alice", "Demande d'alliance envoyée à §6Kumo");
        // Carol gets exactly one line, the proposal naming Sakura.
        assertEquals(List.of("[Carol] §6Sakura §epropose une alliance ! /clan ally accept"), seen("Carol"));
        run("Carol /clan ally accept");
        assertSaw("Alice", "§aKumo §aa accepté votre demande d'alliance !");
        assertTrue(clan("sakura").isAlly("kumo") && clan("kumo").isAlly("sakura"));
    }

    @Test
    void allianceDenyAndTopLevelAcceptDeny() {
        twoClans();
        run("Alice /clan research unlockall", "Carol /clan research unlockall");
        seen("Carol");
        // With nothing pending, ally deny says so, and the top-level accept answers as an unknown
        // command.
        run("Carol /clan ally deny", "Carol /clan accept");
        assertEquals(List.of("[Carol] §cAucune demande d'alliance en attente (ou pas autorisé).",
                "[Carol] §cUnknown or incomplete command, see below for error"), seen("Carol"));
        run("Alice /clan ally Kumo", "Carol /clan ally deny");
        assertSaw("Carol", "Demande d'alliance de §6Sakura §7refusée.");
        // The top-level deny, like ally deny, refuses a pending alliance request.
        run("Alice /clan ally Kumo", "Carol /clan deny");
        assertSaw("Carol", "Demande d'alliance de §6Sakura §7refusée.");
        assertFalse(clan("kumo").isAlly("sakura"));
        // The top-level accept concludes a pending alliance on both sides.
        run("Alice /clan ally Kumo", "Carol /clan accept");
        assertSaw("Carol", "Alliance conclue avec §6Sakura");
        assertTrue(clan("sakura").isAlly("kumo") && clan("kumo").isAlly("sakura"));
    }

    @Test
    void allianceRefusals() {
        twoClans();
        run("Alice /clan ally Kumo");
        assertSaw("Alice", "Unknown or incomplete command");
        run("Alice /clan research unlockall", "Alice /clan ally Kumo");
        // The target clan must also have unlocked alliances.
        assertSaw("Alice", "Le clan §6Kumo §cn'a pas débloqué Alliance de Clan.");
        run("Alice /clan ally Nulle");
        assertSaw("Alice", "Clan introuvable.");
        run("Alice /clan ally sakura");
        assertSaw("Alice", "Tu ne peux pas t'allier avec ton propre clan.");
        run("Bob /clan ally Kumo");
        assertSaw("Bob", "Seuls le chef ou les officiers");
        // Sending the same request twice is refused while the first is pending.
        run("Carol /clan research unlockall", "Alice /clan ally Kumo", "Alice /clan ally Kumo");
        assertSaw("Alice", "Une demande est déjà en attente.");
        run("Carol /clan accept", "Alice /clan ally Kumo");
        assertSaw("Alice", "Vous êtes déjà alliés.");
        // After a research reset, bypass still lets Carol reach the command, but her clan's lack
        // of alliance research is refused.
        run("Carol /clan research reset", "Carol /clan bypass", "Carol /clan ally Sakura");
        assertSaw("Carol", "Ton clan doit débloquer Alliance de Clan d'abord.");
        run("join Op op", "Op /clan bypass", "Op /clan ally Kumo");
        assertSaw("Op", "Tu n'es dans aucun clan.");
    }

    // ── J25 ────────────────────────────────────────────────────────────────

    @Test
    void announceToAllThenCooldown() {
        twoClans();
        run("Alice /clan research unlockall", "Alice /clan announce Tournoi ce soir");
        for (String name : List.of("Alice", "Bob", "Carol", "Zed"))
            assertSaw(name, "§e[Annonce §6Sakura§e] §fTournoi ce soir");
        run("Alice /clan announce Encore");
        // The second announcement hits the cooldown, and Zed receives nothing.
        assertSaw("Alice", "h avant la prochaine annonce.");
        assertEquals(List.of(), seen("Zed"));
    }

    @Test
    void announceNeedsManagerAndEndsAfterTwoHours() throws Exception {
        twoClans();
        // Carol without research gets unknown command; Bob, a plain member, gets the error reply
        // and nothing is sent.
        run("Carol /clan announce Kumo", "Alice /clan research unlockall", "Bob /clan announce Moi");
        assertSaw("Carol", "Unknown or incomplete command");
        assertSaw("Bob", "Erreur lors de l'annonce.");
        assertEquals(List.of(), seen("Zed"));
        run("Alice /clan announce Un");
        Field f = ClanAnnouncementManager.class.getDeclaredField("lastAnnouncement");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Long> last = (Map<String, Long>) f.get(ClanMod.CLAN_ANNOUNCEMENT_MANAGER);
        // Moving Sakura's last time back two hours (7,200,000 ms) ends the cooldown without
        // waiting.
        last.put("sakura", last.get("sakura") - 2 * 60 * 60 * 1000L);
        // Drains Zed's copy of the first announcement so only the second is checked.
        seen("Zed");
        run("Alice /clan announce Deux");
        assertSaw("Zed", "§fDeux");
    }
}
