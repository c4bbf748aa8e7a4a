/*
 * Exercises the clan invitation flow on a fresh server per test, driven by console lines. An
 * invite followed by accept puts the player in the inviter's clan. Deny, or an invite past its
 * lifetime, leaves nothing to accept. Accept is refused once the invited player leads a clan of
 * their own, or when the clan already has four members.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.king.mj.models.ClanInvite;

/** J5 : /clan invite, /clan accept, /clan deny, l'invitation qui expire au bout de 5 minutes. */
class InviteTest extends ModTest {

    @Test
    void invitedPlayerJoinsByAccept() {
        Clan sakura = clan("Sakura", "Alice");
        run("join Bob", "Alice /clan invite Bob");
        assertSaw("Bob", "t'invite dans le clan §6Sakura");
        run("Bob /clan accept");
        assertSaw("Bob", "Tu as rejoint le clan §6Sakura");
        assertSame(sakura, clanOf("Bob"));
        // The clan also records the joiner's name under their id, so accept stores more than
        // membership.
        assertEquals("Bob", sakura.getPlayerName(p("Bob").method_5667()));
    }

    @Test
    void denyNoInviteAlreadyInClanAndFullClan() {
        Clan sakura = clan("Sakura", "Alice");
        run("join Carol", "Carol /clan accept");
        assertSaw("Carol", "Aucune invitation de clan en attente");
        run("Alice /clan invite Carol", "Carol /clan deny");
        assertSaw("Carol", "Invitation du clan §6Sakura §7refusée.");
        run("Carol /clan accept");
        assertSaw("Carol", "Aucune invitation de clan en attente");

        // invitée puis chef de son propre clan : l'invitation ne la fait pas changer de clan
        run("Alice /clan invite Carol");
        // Carol founds Kumo while the Sakura invite is still pending, so the later accept has to
        // refuse instead of moving her.
        clan("Kumo", "Carol");
        run("Carol /clan accept");
        assertSaw("Carol", "Impossible de rejoindre §6Sakura");
        assertNotSame(sakura, clanOf("Carol"));

        // un cinquième joueur ne rentre pas dans un clan de 4
        run("join Bob", "join Dan", "join Eve", "join Fay");
        run("Alice /clan invite Bob", "Alice /clan invite Dan", "Alice /clan invite Eve", "Alice /clan invite Fay");
        // Alice with Bob, Dan and Eve makes four, so Fay's accept, the last in order, is the one
        // that must fail and leave her clanless.
        run("Bob /clan accept", "Dan /clan accept", "Eve /clan accept", "Fay /clan accept");
        assertSaw("Fay", "Impossible de rejoindre §6Sakura");
        assertEquals(4, sakura.getMemberCount());
        assertNull(clanOf("Fay"));
    }

    @Test
    void inviteExpiresAfterFiveMinutes() throws Exception {
        clan("Sakura", "Alice");
        run("join Bob", "Alice /clan invite Bob");
        ClanInvite invite = ClanMod.INVITE_MANAGER.getInvite(p("Bob").method_5667());
        Field created = ClanInvite.class.getDeclaredField("createdAtMs");
        created.setAccessible(true);
        // Moving createdAtMs back by one full DURATION_MS makes the invite already due, so no real
        // five minutes pass; the one-second wait then lets the server's periodic check expire it
        // and notify both players.
        created.setLong(invite, created.getLong(invite) - ClanInvite.DURATION_MS);
        // Clears Alice's earlier lines so the assertion below matches only the expiry notice.
        seen("Alice");
        run("wait 1");
        assertSaw("Bob", "L'invitation du clan §eSakura§7 a expiré.");
        assertSaw("Alice", "L'invitation envoyée à un joueur a expiré.");
        run("Bob /clan accept");
        assertSaw("Bob", "Aucune invitation de clan en attente");
        assertNull(clanOf("Bob"));
    }
}
