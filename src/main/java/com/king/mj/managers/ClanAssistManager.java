/*
 * Runs clan assist requests. When a member is hit by someone outside their clan and the clan has
 * the assist research, autoTrigger opens a Session keyed by the lower-cased clan name and messages
 * the online members. accept teleports a member to the victim and records them as a participant.
 * Kill-reward code then asks isRewardedParticipant whether a killer earns BRONZE_PER_KILL.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class ClanAssistManager {
    /**
     * Both windows are measured from Session.startedAt. Accepting is possible for the first 60 s
     * and rewards last until 120 s, so a member who accepts at 50 s has 70 s left to earn bronze.
     */
    private static final long ACCEPT_WINDOW_MS = 60_000L;    // il a 60s pour accepter
    private static final long REWARD_WINDOW_MS = 120_000L;   // puis 60s supplémentaires pour farmer
    private static final long TRIGGER_COOLDOWN_MS = 60_000L; // anti-spam de déclenchement par clan
    private static final int  BRONZE_PER_KILL = 50;          // bronze remis au clan par kill

    /**
     * One assist request: the victim who triggered it and the members who accepted, with the
     * victim counted as a participant from the start.
     */
    private static class Session {
        final UUID initiator;
        final long startedAt;
        final Set<UUID> participants = new HashSet<>();

        Session(UUID initiator) {
            this.initiator = initiator;
            this.startedAt = System.currentTimeMillis();
            this.participants.add(initiator);
        }

        boolean acceptOpen()  { return System.currentTimeMillis() - startedAt <= ACCEPT_WINDOW_MS; }
        boolean rewardOpen()  { return System.currentTimeMillis() - startedAt <= REWARD_WINDOW_MS; }
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> previousSessions = new HashMap<>(); // remplacée, sa fenêtre de récompense court encore
    private final Map<String, Long> lastTrigger = new HashMap<>();
    private final ClanManager clanManager;
    private final ResearchManager researchManager;

    public ClanAssistManager(ClanManager clanManager, ResearchManager researchManager) {
        this.clanManager = clanManager;
        this.researchManager = researchManager;
    }

    /**
     * Démarre une demande d'assist pour le clan de la victime. Pas d'appel TP ici.
     * @return true si l'assist vient de démarrer
     */
    public boolean autoTrigger(class_3222 victim,
                               class_3222 attacker) {
        Clan clan = clanManager.getClanOf(victim.method_5667());
        if (clan == null || !researchManager.hasAssist(clan)) return false;

        // on ne déclenche pas si la cible est juste dans le même clan (team fight)
        Clan attackerClan = clanManager.getClanOf(attacker.method_5667());
        // The names are compared ignoring case, matching the lower-cased keys used for the maps.
        if (attackerClan != null && attackerClan.getName().equalsIgnoreCase(clan.getName())) return false;

        String key = clan.getName().toLowerCase();
        long now = System.currentTimeMillis();
        Long last = lastTrigger.get(key);
        // The cooldown stamp is written only when a trigger passes, so attacks during the 60 s do
        // not extend it. A hit at 59,999 ms is refused; one at 60,000 ms starts a new session.
        if (last != null && (now - last) < TRIGGER_COOLDOWN_MS) return false;
        lastTrigger.put(key, now);

        // The trigger cooldown (60 s) is shorter than the reward window (120 s), so a replaced
        // session can still pay out and is parked in previousSessions. Only one earlier session
        // per clan is kept; an older one is overwritten.
        Session previous = sessions.put(key, new Session(victim.method_5667()));
        if (previous != null) previousSessions.put(key, previous);

        for (UUID memberUuid : clan.getAllMembers()) {
            if (memberUuid.equals(victim.method_5667())) continue;
            class_3222 member =
                    victim.method_5682().method_3760().method_14602(memberUuid);
            // Members who are not online are skipped and get no message.
            if (member == null) continue;
            member.method_7353(class_2561.method_43470("§c[Assist] §6" + victim.method_5477().getString()
                    + " §ese fait attaquer ! Tape §a/clan assist accept"), false);
        }
        return true;
    }

    /** Appelé quand un membre tape /clan assist accept : déclenche le TP vers le joueur via le système existant. */
    public void accept(class_3222 player) {
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) {
            player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
            return;
        }
        // Only the newest session can be joined; a parked previous session cannot.
        Session session = sessions.get(clan.getName().toLowerCase());
        if (session == null || !session.acceptOpen()) {
            player.method_7353(class_2561.method_43470("§cAucune demande d'assist en attente."), false);
            return;
        }
        class_3222 initiator =
                player.method_5682().method_3760().method_14602(session.initiator);
        if (initiator == null) {
            player.method_7353(class_2561.method_43470("§cLe joueur qui a demandé de l'aide n'est plus connecté."), false);
            return;
        }
        // anti-combat
        if (!ClanMod.COMBAT_MANAGER.tryStartTeleport(player)) return;

        // The player becomes a reward participant as soon as the teleport is requested, whatever
        // happens to that request afterwards.
        session.participants.add(player.method_5667());
        ClanMod.CLAN_TELEPORT_MANAGER.requestTeleport(
                player,
                (class_3218) initiator.method_37908(),
                initiator.method_23317(), initiator.method_23318(), initiator.method_23321(),
                player.method_36454(), player.method_36455()
        );
        player.method_7353(class_2561.method_43470("§aTue des ennemis dans les 2 minutes pour rapporter du bronze au clan."), false);
    }

    /** Vrai si le tueur reçoit le bronze. */
    public boolean isRewardedParticipant(Clan clan, UUID playerUuid) {
        if (clan == null) return false;
        Session session = sessions.get(clan.getName().toLowerCase());
        Session previous = previousSessions.get(clan.getName().toLowerCase());
        // && binds tighter than ||, so the killer is rewarded if either the current session or the
        // parked previous one is still within 120 s and lists them.
        return session != null && session.rewardOpen() && session.participants.contains(playerUuid)
                || previous != null && previous.rewardOpen() && previous.participants.contains(playerUuid);
    }

    public int getBronzePerKill() { return BRONZE_PER_KILL; }
}
