/*
 * Registers the whole /clan command tree with Brigadier and turns each subcommand into calls on
 * the clan managers. Each subcommand replies to the player with colour-coded French chat text.
 * init must run before any subcommand is used: it stores the managers in static fields that the
 * executors and most requires predicates read when they run, and it builds the home manager itself
 * from the clan and ally managers. Subcommands are gated in three ways: an admin level check, a
 * clan research check through one shared helper that the admin bypass overrides, or a check of the
 * clan's chosen bonus. Executors read their arguments, look up the caller's clan, hand the work to
 * a manager and report the outcome, returning 1 for every handled case.
 */
package com.king.mj.commands;

import com.king.mj.Clan;
import com.king.mj.ClanMod;
import com.king.mj.gui.ClanBonusChoiceMenuHandler;
import com.king.mj.gui.ClanResearchScreenHandler;
import com.king.mj.managers.ClanAllyManager;
import com.king.mj.managers.ClanAnnouncementManager;
import com.king.mj.managers.ClanAssistManager;
import com.king.mj.managers.ClanBuffManager;
import com.king.mj.managers.ClanChatManager;
import com.king.mj.managers.ClanError;
import com.king.mj.managers.ClanHideManager;
import com.king.mj.managers.ClanHomeManager;
import com.king.mj.managers.ClanLeaderboard;
import com.king.mj.managers.ClanManager;
import com.king.mj.managers.ClanTpAllManager;
import com.king.mj.managers.ClanVanishManager;
import com.king.mj.managers.ClanWarpManager;
import com.king.mj.managers.InviteManager;
import com.king.mj.managers.ResearchManager;
import com.king.mj.models.AllyInvite;
import com.king.mj.models.ClanBonus;
import com.king.mj.models.ClanInvite;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class ClanCommand {

    /**
     * Shared state for all command lambdas, filled by init. They stay null until init runs, so any
     * subcommand executed earlier would fail on its first manager call.
     */
    private static ClanManager clanManager;
    private static InviteManager inviteManager;
    private static ResearchManager researchManager;
    private static ClanChatManager chatManager;
    private static ClanAllyManager allyManager;
    private static ClanWarpManager warpManager;
    private static ClanBuffManager buffManager;
    private static ClanAnnouncementManager announcementManager;
    private static ClanHideManager hideManager;
    private static ClanVanishManager vanishManager;
    private static ClanHomeManager homeManager;
    private static ClanTpAllManager tpAllManager;
    private static ClanAssistManager assistManager;

    // Suggestions pour les bonus
    private static final SuggestionProvider<class_2168> BONUS_SUGGESTIONS = (ctx, builder) -> {
        // Offers every ClanBonus id as a completion for /clan setbonus, with the display name and
        // description as the hover tooltip, so an admin can pick a valid id without knowing the
        // list.
        for (ClanBonus b : ClanBonus.values()) {
            builder.suggest(b.getId(),
                    class_2561.method_43470(b.getDisplayName() + " — " + b.getDescription()));
        }
        // Completions are built synchronously here; buildFuture just wraps the collected
        // suggestions in an already completed future.
        return builder.buildFuture();
    };

    /**
     * Must be called once before register's commands are used. It takes eleven managers from the
     * caller, but the home manager is not passed in: it is created here from the clan manager and
     * the ally manager, so it shares their state.
     */
    public static void init(ClanManager manager, InviteManager invites,
                            ResearchManager research, ClanChatManager chat,
                            ClanAllyManager ally, ClanWarpManager warp,
                            ClanBuffManager buff, ClanAnnouncementManager announce,
                            ClanHideManager hide, ClanVanishManager vanish,
                            ClanTpAllManager tpAll, ClanAssistManager assist) {
        ClanCommand.clanManager = manager;
        ClanCommand.inviteManager = invites;
        ClanCommand.researchManager = research;
        ClanCommand.chatManager = chat;
        ClanCommand.allyManager = ally;
        ClanCommand.warpManager = warp;
        ClanCommand.buffManager = buff;
        ClanCommand.announcementManager = announce;
        ClanCommand.hideManager = hide;
        ClanCommand.vanishManager = vanish;
        // Built here rather than injected, so the home manager always sees the same clan and ally
        // data as the rest of the commands.
        ClanCommand.homeManager = new ClanHomeManager(manager, ally);
        ClanCommand.tpAllManager = tpAll;
        ClanCommand.assistManager = assist;
    }

    /**
     * Builds one literal "clan" root and chains every subcommand onto it with then, so the
     * dispatcher knows the whole tree after a single register call. Requires predicates are
     * evaluated when the command tree is checked for a source, not once at registration, so they
     * always see the current clan, research and bypass state.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Startup trace on standard output, printed each time the tree is registered.
        System.out.println("[ClanCommand] >>> register() APPELÉ <<<");

        // ── HELPER requires(researchId) ─────────────────────────────────────
        java.util.function.Function<String, java.util.function.Predicate<class_2168>> requiresResearch =
                researchId -> source -> {
                    // Only a player source can pass; console or command-block sources have no
                    // player and are rejected.
                    class_3222 src = source.method_44023();
                    if (src == null) return false;
                    // The bypass check comes before the clan lookup, so a bypassing admin sees
                    // research-gated subcommands even without a clan. Executors behind this gate
                    // therefore still null-check the clan where they need one.
                    if (ClanMod.BYPASS_MANAGER.isBypassing(src.method_5667())) return true;
                    // The research check is per clan, not per player: once a clan holds the
                    // research, every member passes.
                    Clan c = clanManager.getClanOf(src.method_5667());
                    return c != null && c.hasResearch(researchId);
                };

        dispatcher.register(
                class_2170.method_9247("clan")

                        // ── /clan create <name> ──────────────────────────
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // The name argument is a single word, so a clan name
                                            // can never contain spaces.
                                            class_3222 player = ctx.getSource().method_44023();
                                            String name = StringArgumentType.getString(ctx, "name");
                                            // createClan receives the server, the creator's UUID
                                            // and the raw name. The name lookup and the money
                                            // check are done inside the manager, and their outcome
                                            // comes back as a ClanError value.
                                            ClanError result = clanManager.createClan(
                                                    player.method_5682(), player.method_5667(), name);
                                            String s;
                                            // Maps each ClanError to a fixed French message with
                                            // an ER code. NOT_LEADER and NOT_IN_CLAN are not
                                            // expected from createClan and share the generic error
                                            // text with default.
                                            switch (result) {
                                                case SUCCESS:            s = "§aClan « " + name + " » créé !"; break;
                                                case ALREADY_IN_CLAN:    s = "§cER01 : tu es déjà dans un clan."; break;
                                                case NAME_TAKEN:         s = "§cER02 : ce nom est déjà pris."; break;
                                                case NOT_ENOUGH_MONEY:   s = "§cER03 : il te faut 50 pièces d'argent."; break;
                                                case PLAYER_OFFLINE:     s = "§cER04 : joueur introuvable."; break;
                                                case NOT_LEADER:         s = "§cErreur inattendue."; break;
                                                case NOT_IN_CLAN:        s = "§cErreur inattendue."; break;
                                                default:                 s = "§cErreur inattendue."; break;
                                            }
                                            player.method_7353(class_2561.method_43470(s), false);
                                            // The bonus choice menu only opens on success, and
                                            // only after the clan is read back from the manager,
                                            // because the new Clan object is not returned by
                                            // createClan.
                                            if (result == ClanError.SUCCESS) {
                                                Clan newClan = clanManager.getClanOf(player.method_5667());
                                                if (newClan != null) {
                                                    ClanBonusChoiceMenuHandler.open(player, newClan);
                                                }
                                            }
                                            return 1;
                                        })))

                        // ── /clan disband ────────────────────────────────
                        .then(class_2170.method_9247("disband")
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // disbandClan reports only a boolean, so any refusal is shown
                                    // to the player as "not the leader".
                                    boolean ok = clanManager.disbandClan(player.method_5667());
                                    player.method_7353(class_2561.method_43470(ok
                                                    ? "§aClan dissous."
                                                    : "§cErreur : tu n'es pas le chef de ce clan."),
                                            false);
                                    return 1;
                                }))

                        // ── /clan invite <player> ────────────────────────
                        .then(class_2170.method_9247("invite")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String targetName = StringArgumentType.getString(ctx, "player");
                                            // Looks the target up by exact name among online
                                            // players only; an offline player gives null and ends
                                            // the command here.
                                            class_3222 target = player.method_5682().method_3760().method_14566(targetName);
                                            if (target == null) {
                                                player.method_7353(class_2561.method_43470("§cJoueur introuvable ou hors-ligne."), false);
                                                return 1;
                                            }

                                            // Self-invites are rejected by comparing UUIDs before
                                            // the manager is asked, so canInvite never sees the
                                            // same player on both sides.
                                            if (target.method_5667().equals(player.method_5667())) {
                                                player.method_7353(class_2561.method_43470("§cTu ne peux pas t'inviter toi-même."), false);
                                                return 1;
                                            }

                                            // canInvite returns null when the invite is allowed,
                                            // and otherwise the ready-made error text, which is
                                            // sent to the player unchanged.
                                            String error = clanManager.canInvite(player.method_5667(), target.method_5667());
                                            if (error != null) {
                                                player.method_7353(class_2561.method_43470(error), false);
                                                return 1;
                                            }

                                            // The clan is used without a null check, so this step
                                            // relies on canInvite having already returned an error
                                            // for a player who is not in a clan.
                                            Clan clan = clanManager.getClanOf(player.method_5667());
                                            // Clans are keyed by their lower-cased name; the same
                                            // convention is used later by getClanByKey in ally,
                                            // accept and delhome. For example "Dragons" is stored
                                            // under "dragons".
                                            String clanKey = clan.getName().toLowerCase();

                                            // The invite carries both the lower-cased key, used to
                                            // find the clan on accept, and the display name, used
                                            // in messages. It is indexed by the target's UUID,
                                            // which is how accept and deny find it.
                                            inviteManager.createInvite(
                                                    clanKey, clan.getName(),
                                                    player.method_5667(), target.method_5667()
                                            );

                                            // The five-minute expiry shown in both messages is
                                            // enforced by the invite manager, not here.
                                            player.method_7353(class_2561.method_43470("§aInvitation envoyée à " + targetName + " (expire dans 5 minutes)."), false);

                                            target.method_7353(class_2561.method_43470(
                                                            "§e" + player.method_5477().getString() + " §ft'invite dans le clan §6" + clan.getName() + "§f !\n" +
                                                                    "§a/clan accept §7pour accepter §7| §c/clan deny §7pour refuser §7(expire dans 5 min)"
                                                    ),
                                                    false);

                                            return 1;
                                        })))

                        // ── ALLIANCES — /clan accept ───────────────────
                        // Visible par un chef/officier dont le clan a une demande d'alliance en attente,
                        // et par un joueur sans clan ou invité (invitation de clan).
                        .then(class_2170.method_9247("accept")
                                .requires(source -> {
                                    // The predicate reads as c == null || pending clan invite ||
                                    // (canManage && pending alliance request), because && binds
                                    // tighter than ||. The subcommand is therefore visible to
                                    // anyone without a clan, to anyone with a pending clan invite,
                                    // and to leaders or officers whose clan has an alliance
                                    // request waiting.
                                    class_3222 src = source.method_44023();
                                    if (src == null) return false;
                                    Clan c = clanManager.getClanOf(src.method_5667());
                                    return c == null || inviteManager.hasPendingInvite(src.method_5667()) // invitation de clan
                                            || c.canManage(src.method_5667())
                                            && allyManager.getPendingRequest(c.getName()) != null;
                                })
                                .executes(ctx -> {
                                    // The same literal serves two flows. The alliance flow runs
                                    // only for a manager whose clan has a pending alliance
                                    // request; every other caller falls into the clan-invite flow.
                                    // A manager who has both kinds pending therefore accepts the
                                    // alliance.
                                    class_3222 player = ctx.getSource().method_44023();
                                    Clan own = clanManager.getClanOf(player.method_5667());
                                    if (own == null || !own.canManage(player.method_5667()) || allyManager.getPendingRequest(own.getName()) == null) {
                                        // Invitation de clan : rejoindre le clan qui a invité
                                        ClanInvite ci = inviteManager.consumeInvite(player.method_5667());
                                        // This nested ternary sends one of three messages: no
                                        // invite (null, never sent or expired), joined, or refused
                                        // by addAcceptedMember, whose false result is reported as
                                        // a full clan or a player already in a clan.
                                        player.method_7353(class_2561.method_43470(ci == null ? "§cAucune invitation de clan en attente (ou elle a expiré)."
                                                : clanManager.addAcceptedMember(ci.getClanKey(), player.method_5667(), player.method_5477().getString())
                                                ? "§aTu as rejoint le clan §6" + ci.getClanName() + "§a !"
                                                : "§cImpossible de rejoindre §6" + ci.getClanName() + "§c (clan plein ou tu es déjà dans un clan)."), false);
                                        return 1;
                                    }
                                    // acceptAlliance works from the accepting player's UUID alone;
                                    // the manager finds the pending request for that player's clan
                                    // and returns null when none exists or the player may not
                                    // accept it.
                                    AllyInvite invite = allyManager.acceptAlliance(player.method_5667());
                                    if (invite == null) {
                                        player.method_7353(class_2561.method_43470("§cAucune demande d'alliance en attente (ou pas autorisé)."), false);
                                        return 1;
                                    }
                                    player.method_7353(class_2561.method_43470("§aAlliance conclue avec §6" + invite.getRequesterClanName()), false);
                                    // The requester clan is found again through its lower-cased
                                    // name, because the AllyInvite only carries the name, not the
                                    // Clan object.
                                    Clan requesterClan = clanManager.getClanByKey(invite.getRequesterClanName().toLowerCase());
                                    Clan accepterClan  = clanManager.getClanOf(player.method_5667());
                                    if (requesterClan != null && accepterClan != null) {
                                        // Notifies only requester-clan members who are online; the
                                        // lookup by UUID returns null for offline members, and
                                        // they are skipped.
                                        for (java.util.UUID uuid : requesterClan.getAllMembers()) {
                                            var member = player.method_5682().method_3760().method_14602(uuid);
                                            if (member != null) member.method_7353(class_2561.method_43470("§a" + accepterClan.getName() + " §aa accepté votre demande d'alliance !"), false);
                                        }
                                    }
                                    return 1;
                                }))

                        // ── ALLIANCES — /clan deny ──────────────────────
                        .then(class_2170.method_9247("deny")
                                .requires(source -> {
                                    class_3222 src = source.method_44023();
                                    if (src == null) return false;
                                    Clan c = clanManager.getClanOf(src.method_5667());
                                    return c == null || inviteManager.hasPendingInvite(src.method_5667()) // invitation de clan
                                            || c.canManage(src.method_5667())
                                            && allyManager.getPendingRequest(c.getName()) != null;
                                })
                                .executes(ctx -> {
                                    // Same routing rule as accept: only a manager with a pending
                                    // alliance request takes the alliance path, everyone else
                                    // refuses a clan invite.
                                    class_3222 player = ctx.getSource().method_44023();
                                    Clan own = clanManager.getClanOf(player.method_5667());
                                    if (own == null || !own.canManage(player.method_5667()) || allyManager.getPendingRequest(own.getName()) == null) {
                                        // Invitation de clan : la refuser
                                        ClanInvite ci = inviteManager.getInvite(player.method_5667());
                                        inviteManager.cancelInvite(player.method_5667());
                                        player.method_7353(class_2561.method_43470(ci == null ? "§cAucune invitation de clan en attente (ou elle a expiré)."
                                                : "§7Invitation du clan §6" + ci.getClanName() + " §7refusée."), false);
                                        return 1;
                                    }
                                    // denyAlliance returns the refused request, or null when there
                                    // is nothing to refuse or the caller is not allowed, mirroring
                                    // acceptAlliance.
                                    AllyInvite invite = allyManager.denyAlliance(player.method_5667());
                                    if (invite == null) {
                                        player.method_7353(class_2561.method_43470("§cAucune demande d'alliance en attente (ou pas autorisé)."), false);
                                        return 1;
                                    }
                                    player.method_7353(class_2561.method_43470("§7Demande d'alliance de §6" + invite.getRequesterClanName() + " §7refusée."), false);
                                    return 1;
                                }))

                        // ── /clan fire <player> ──────────────────────────
                        .then(class_2170.method_9247("fire")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String targetName = StringArgumentType.getString(ctx, "player");
                                            // Only online players can be fired, because the target
                                            // is resolved through the online player list before
                                            // the manager is called.
                                            class_3222 target = player.method_5682().method_3760().method_14566(targetName);
                                            if (target == null) {
                                                player.method_7353(class_2561.method_43470("§cJoueur introuvable ou hors-ligne."), false);
                                                return 1;
                                            }
                                            // firePlayer decides whether the caller may remove the
                                            // target, for example whether both are in the same
                                            // clan; a false result is reported with one generic
                                            // message.
                                            boolean ok = clanManager.firePlayer(player.method_5667(), target.method_5667());
                                            player.method_7353(class_2561.method_43470(ok
                                                            ? "§a" + targetName + " a été exclu du clan."
                                                            : "§cImpossible d'exclure ce joueur."),
                                                    false);
                                            return 1;
                                        })))

                        // ── /clan give <player> ──────────────────────────
                        .then(class_2170.method_9247("give")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String targetName = StringArgumentType.getString(ctx, "player");
                                            // Leadership can only pass to an online player, since
                                            // the target must resolve from the online player list
                                            // first.
                                            class_3222 target = player.method_5682().method_3760().method_14566(targetName);
                                            if (target == null) {
                                                player.method_7353(class_2561.method_43470("§cJoueur introuvable ou hors-ligne."), false);
                                                return 1;
                                            }
                                            // transferLeadership returns false when the caller is
                                            // not the leader or the target is not in the clan, as
                                            // the failure message spells out.
                                            boolean ok = clanManager.transferLeadership(player.method_5667(), target.method_5667());
                                            player.method_7353(class_2561.method_43470(ok
                                                            ? "§aTu as transmis le leadership à " + targetName + "."
                                                            : "§cImpossible (es-tu le chef ? Le joueur est-il dans le clan ?)."),
                                                    false);
                                            return 1;
                                        })))

                        // ── /clan setbonus <bonus> ── COMMANDE ADMIN ────────
                        .then(class_2170.method_9247("setbonus")
                                .requires(source -> {
                                    // Gates the subcommand behind the same level-2 check used by
                                    // the other admin subcommands.
                                    var p = source.method_44023();
                                    return p != null && p.method_5687(2);
                                })
                                .then(class_2170.method_9244("bonus", StringArgumentType.word())
                                        .suggests(BONUS_SUGGESTIONS)
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String bonusId = StringArgumentType.getString(ctx, "bonus");
                                            // The id is validated against ClanBonus first, so
                                            // setBonus only ever receives an id that names a real
                                            // bonus; completion comes from BONUS_SUGGESTIONS.
                                            ClanBonus bonus = ClanBonus.fromId(bonusId);
                                            if (bonus == null) {
                                                player.method_7353(class_2561.method_43470("§cBonus inconnu. Utilise la touche Tab pour voir la liste."), false);
                                                return 1;
                                            }
                                            // setBonus is keyed by the caller's own UUID, so the
                                            // admin changes the bonus of the clan they belong to.
                                            boolean ok = clanManager.setBonus(player.method_5667(), bonusId);
                                            player.method_7353(class_2561.method_43470(ok
                                                            ? "§aBonus du clan : §e" + bonus.getDisplayName()
                                                            : "§cImpossible (le joueur ciblé est-il dans un clan ?)."),
                                                    false);
                                            return 1;
                                        })))

                        // ── /clan top ────────────────────────────────────
                        .then(class_2170.method_9247("top")
                                .executes(ctx -> {
                                    class_2168 source = ctx.getSource();
                                    // Each board sorts a fresh list from getAllClans. The four
                                    // sorts are independent, so a clan can rank differently in
                                    // each category.
                                    List<Clan> byWealth     = ClanLeaderboard.sortByWealth(clanManager.getAllClans());
                                    List<Clan> byKills      = ClanLeaderboard.sortByKills(clanManager.getAllClans());
                                    List<Clan> byPlaytime   = ClanLeaderboard.sortByPlaytime(clanManager.getAllClans());
                                    List<Clan> byBlocks     = ClanLeaderboard.sortByBrokenBlocks(clanManager.getAllClans());

                                    StringBuilder sb = new StringBuilder("§6=== Top Clans ===\n");

                                    sb.append("§e--- Richesse ---\n");
                                    int rank = 1;
                                    // Only the first five of each sorted list are shown, and rank
                                    // restarts at 1 for each section.
                                    for (Clan c : byWealth.stream().limit(5).toList()) {
                                        sb.append(rank++).append(". §f").append(c.getName())
                                                .append(" §7— ").append(c.getWealthInSilver()).append(" Silver\n");
                                    }

                                    sb.append("§e--- Kills ---\n");
                                    rank = 1;
                                    for (Clan c : byKills.stream().limit(5).toList()) {
                                        sb.append(rank++).append(". §f").append(c.getName())
                                                .append(" §7— ").append(c.getTotalKills()).append(" kills\n");
                                    }

                                    sb.append("§e--- Playtime ---\n");
                                    rank = 1;
                                    for (Clan c : byPlaytime.stream().limit(5).toList()) {
                                        sb.append(rank++).append(". §f").append(c.getName())
                                                .append(" §7— ").append(c.getTotalPlaytime() / 60).append(" min\n");
                                    }

                                    sb.append("§e--- Blocks ---\n");
                                    rank = 1;
                                    for (Clan c : byBlocks.stream().limit(5).toList()) {
                                        sb.append(rank++).append(". §f").append(c.getName())
                                                .append(" §7— ").append(c.getTotalBlocksBroken()).append("\n");
                                    }

                                    // trim removes the trailing newline left by the last entry.
                                    // The text is sent to the command source, so this subcommand
                                    // also works from a non-player source.
                                    source.method_45068(class_2561.method_43470(sb.toString().trim()));
                                    return 1;
                                }))

                        // ── /clan leave ──────────────────────────────────
                        .then(class_2170.method_9247("leave")
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // leaveClan returns false when the leader tries to leave, and
                                    // the message tells them to transfer or disband first.
                                    boolean ok = clanManager.leaveClan(player.method_5667());
                                    player.method_43496(class_2561.method_43470(ok
                                            ? "§aTu as quitté le clan."
                                            : "§cLe chef doit transférer ou dissoudre le clan."));
                                    return 1;
                                }))

                        // ── /clan c <message> ────────────────────────────
                        .then(class_2170.method_9247("c")
                                .requires(requiresResearch.apply("chat_clan"))
                                .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String message = StringArgumentType.getString(ctx, "message");
                                            // The chat manager receives both the sender's UUID and
                                            // the player object, and it resolves the clan and its
                                            // recipients itself.
                                            chatManager.sendClanMessage(player.method_5667(), message, player);
                                            return 1;
                                        })))

                        // ── /clan ally <clan_name> — PROPOSER ALLIANCE ──
                        .then(class_2170.method_9247("ally")
                                .requires(requiresResearch.apply("alliance_clan"))
                                .then(class_2170.method_9244("clan", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String targetClan = StringArgumentType.getString(ctx, "clan");
                                            // requestAlliance performs all the checks and reports
                                            // one Result value; each value maps to exactly one
                                            // message below, and only OK triggers notifications.
                                            ClanAllyManager.Result result = allyManager.requestAlliance(player.method_5667(), targetClan);
                                            switch (result) {
                                                case OK:
                                                    // The reply points to /clan ally accept, but the
                                                    // plain /clan accept subcommand can also accept the
                                                    // request.
                                                    player.method_7353(class_2561.method_43470("§aDemande d'alliance envoyée à §6" + targetClan + "§a. Un chef/officier doit l'accepter avec /clan ally accept."), false);
                                                    Clan myClan   = clanManager.getClanOf(player.method_5667());
                                                    // The target name is lower-cased to match the clan
                                                    // key convention, so "Dragons" and "dragons" reach
                                                    // the same clan.
                                                    Clan target   = clanManager.getClanByKey(targetClan.toLowerCase());
                                                    if (target != null && myClan != null) {
                                                        // Notifier le chef ET les officiers du clan visé
                                                        for (java.util.UUID uuid : target.getAllMembers()) {
                                                            // Only members who can manage the target clan, the
                                                            // leader and officers, are told about the request,
                                                            // since only they can accept it.
                                                            if (target.canManage(uuid)) {
                                                                var officer = player.method_5682().method_3760().method_14602(uuid);
                                                                if (officer != null) officer.method_7353(class_2561.method_43470("§6" + myClan.getName() + " §epropose une alliance ! /clan ally accept"), false);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case NOT_IN_CLAN:
                                                    player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false); break;
                                                case NOT_ALLOWED:
                                                    player.method_7353(class_2561.method_43470("§cSeuls le chef ou les officiers peuvent proposer une alliance."), false); break;
                                                case RESEARCH_MISSING:
                                                    player.method_7353(class_2561.method_43470("§cTon clan doit débloquer Alliance de Clan d'abord."), false); break;
                                                case TARGET_NOT_FOUND:
                                                    player.method_7353(class_2561.method_43470("§cClan introuvable."), false); break;
                                                case TARGET_RESEARCH_MISSING:
                                                    player.method_7353(class_2561.method_43470("§cLe clan §6" + targetClan + " §cn'a pas débloqué Alliance de Clan."), false); break;
                                                case SELF:
                                                    player.method_7353(class_2561.method_43470("§cTu ne peux pas t'allier avec ton propre clan."), false); break;
                                                case ALREADY_ALLY:
                                                    player.method_7353(class_2561.method_43470("§cVous êtes déjà alliés."), false); break;
                                                case ALREADY_PENDING:
                                                    player.method_7353(class_2561.method_43470("§cUne demande est déjà en attente."), false); break;
                                            }
                                            return 1;
                                        }))

                                // ── /clan ally accept — ACCEPTER ALLIANCE ───────
                                .then(class_2170.method_9247("accept")
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            // Same acceptance and notification logic as the
                                            // alliance path of /clan accept, reachable without the
                                            // clan-invite routing.
                                            AllyInvite invite = allyManager.acceptAlliance(player.method_5667());
                                            if (invite == null) {
                                                player.method_7353(class_2561.method_43470("§cAucune demande d'alliance en attente (ou pas autorisé)."), false); return 1;
                                            }
                                            player.method_7353(class_2561.method_43470("§aAlliance conclue avec §6" + invite.getRequesterClanName()), false);
                                            Clan requesterClan = clanManager.getClanByKey(invite.getRequesterClanName().toLowerCase());
                                            Clan accepterClan  = clanManager.getClanOf(player.method_5667());
                                            if (requesterClan != null && accepterClan != null) {
                                                for (java.util.UUID uuid : requesterClan.getAllMembers()) {
                                                    var member = player.method_5682().method_3760().method_14602(uuid);
                                                    if (member != null) member.method_7353(class_2561.method_43470("§a" + accepterClan.getName() + " §aa accepté votre demande d'alliance !"), false);
                                                }
                                            }
                                            return 1;
                                        }))

                                // ── /clan ally deny — REFUSER ALLIANCE ──────────
                                .then(class_2170.method_9247("deny")
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            // Same behaviour as the alliance path of /clan deny.
                                            AllyInvite invite = allyManager.denyAlliance(player.method_5667());
                                            if (invite == null) {
                                                player.method_7353(class_2561.method_43470("§cAucune demande d'alliance en attente (ou pas autorisé)."), false); return 1;
                                            }
                                            player.method_7353(class_2561.method_43470("§7Demande d'alliance de §6" + invite.getRequesterClanName() + " §7refusée."), false);
                                            return 1;
                                        }))

                                // ── /clan ally home — HOME ALLIÉ (avec TAB +
                                //   support multi-alliés) ──────────────────────────
                                // /clan ally home         → téléporte à l'allié s'il n'y en a qu'un
                                // /clan ally home <clan>  → téléporte à l'allié donné
                                // TAB suggère automatiquement la liste des alliés.
                                .then(class_2170.method_9247("home")
                                        .requires(requiresResearch.apply("alliance_clan"))
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            // The clan is checked here even though
                                            // requiresResearch passed, because a bypassing admin
                                            // passes that gate without being in a clan.
                                            Clan myClan = clanManager.getClanOf(player.method_5667());
                                            if (myClan == null) {
                                                player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
                                                return 1;
                                            }
                                            // The combat manager can veto the teleport; when it
                                            // returns false it has already handled the refusal, so
                                            // the command just stops.
                                            if (!ClanMod.COMBAT_MANAGER.tryStartTeleport(player)) return 1;
                                            // The allies are looked up by the clan's display name.
                                            // With exactly one ally that ally is used directly;
                                            // with several, the player is asked to choose and the
                                            // names are listed, joined with commas.
                                            Set<String> allies = allyManager.getAllies(myClan.getName());
                                            if (allies.isEmpty()) {
                                                player.method_7353(class_2561.method_43470("§cTon clan n'a aucun allié."), false);
                                            } else if (allies.size() == 1) {
                                                homeManager.teleportAllyHome(player, allies.iterator().next());
                                            } else {
                                                player.method_7353(class_2561.method_43470("§ePlusieurs alliés, précise : §6/clan ally home <clan> §e(" + String.join(", ", allies) + ")"), false);
                                            }
                                            return 1;
                                        })
                                        .then(class_2170.method_9244("clan", StringArgumentType.greedyString())
                                                .suggests((ctx, builder) -> {
                                                    class_3222 player = ctx.getSource().method_44023();
                                                    // Suggestions can be computed for a non-player
                                                    // source too; the player is null-checked so no
                                                    // suggestions are offered in that case.
                                                    Clan myClan = player != null ? clanManager.getClanOf(player.method_5667()) : null;
                                                    if (myClan != null) {
                                                        for (String ally : allyManager.getAllies(myClan.getName())) {
                                                            builder.suggest(ally);
                                                        }
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    class_3222 player = ctx.getSource().method_44023();
                                                    // The combat check runs before the argument is read,
                                                    // so a player blocked from teleporting gets no home
                                                    // lookup at all.
                                                    if (!ClanMod.COMBAT_MANAGER.tryStartTeleport(player)) return 1;
                                                    String targetClan = StringArgumentType.getString(ctx, "clan");
                                                    // The home manager resolves the named clan and
                                                    // checks the alliance itself; the name is passed
                                                    // exactly as typed.
                                                    homeManager.teleportAllyHome(player, targetClan);
                                                    return 1;
                                                }))))

                        // ── /clan sethome ────────────────────────────────
                        .then(class_2170.method_9247("sethome")
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // setHome reads the player's position and decides on
                                    // permission itself; false covers both "not in a clan" and
                                    // "not officer or leader".
                                    if (!homeManager.setHome(player)) {
                                        player.method_7353(class_2561.method_43470("§cImpossible (pas dans un clan ou pas officier/chef)."), false);
                                        return 1;
                                    }
                                    player.method_7353(class_2561.method_43470("§aHome du clan défini ici."), false);
                                    return 1;
                                }))

                        // ── /clan home ───────────────────────────────────
                        // Seul le blocage de combat du joueur s'applique.
                        .then(class_2170.method_9247("home")
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    if (!ClanMod.COMBAT_MANAGER.tryStartTeleport(player)) return 1;
                                    // teleportHome finds the clan and its home and reports its own
                                    // errors, which is why nothing is sent here after the call.
                                    homeManager.teleportHome(player);
                                    return 1;
                                }))

                        // ── /clan delhome <clan_name> ── COMMANDE ADMIN ──
                        .then(class_2170.method_9247("delhome")
                                .requires(source -> {
                                    class_3222 src = source.method_44023();
                                    return src != null && src.method_5687(2);
                                })
                                .then(class_2170.method_9244("clan", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String targetClan = StringArgumentType.getString(ctx, "clan");
                                            // The clan name is lower-cased to match the key
                                            // convention before the lookup.
                                            Clan clan = clanManager.getClanByKey(targetClan.toLowerCase());
                                            if (clan == null) {
                                                player.method_7353(class_2561.method_43470("§cClan introuvable."), false);
                                                return 1;
                                            }
                                            // Checked first so an admin deleting a home that was
                                            // never set gets a distinct message instead of a
                                            // silent reset.
                                            if (!clan.isHomeSet()) {
                                                player.method_7353(class_2561.method_43470("§cCe clan n'a pas de home défini."), false);
                                                return 1;
                                            }
                                            // The home is cleared by setting a null location and
                                            // zero coordinates. Nothing is saved here, so
                                            // persistence depends on when the clan data is next
                                            // written.
                                            clan.setHome(null, 0, 0, 0, 0, 0);
                                            player.method_7353(
                                                    class_2561.method_43470("§aHome du clan §6" + clan.getName() + " §asupprimé."),
                                                    false);
                                            return 1;
                                        })))

                        // ── /clan announce <message> ─────────────────────
                        .then(class_2170.method_9247("announce")
                                .requires(requiresResearch.apply("annonce_serveur"))
                                .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String message = StringArgumentType.getString(ctx, "message");
                                            // announce returns false when the clan is on cooldown
                                            // or the announcement fails; the remaining cooldown is
                                            // then used to tell the two cases apart.
                                            if (!announcementManager.announce(player.method_5667(), message, player)) {
                                                long remaining = announcementManager.getTimeUntilNextAnnouncement(player.method_5667());
                                                if (remaining > 0) {
                                                    // Milliseconds are turned into whole hours with
                                                    // integer division, so fractions are dropped. For
                                                    // example 5,400,000 ms left shows as "1h", and
                                                    // anything under an hour shows as "0h".
                                                    long hours = remaining / (60 * 60 * 1000);
                                                    // The true flag sends the cooldown text as an
                                                    // action-bar overlay rather than a chat line, unlike
                                                    // the other replies.
                                                    player.method_7353(class_2561.method_43470("§cCooldown : " + hours + "h avant la prochaine annonce."), true);
                                                } else {
                                                    player.method_7353(class_2561.method_43470("§cErreur lors de l'annonce."), false);
                                                }
                                                return 1;
                                            }
                                            return 1;
                                        })))

                        // ── /clan tpall / tpall accept ───────────────────
                        .then(class_2170.method_9247("tpall")
                                .requires(requiresResearch.apply("clan_tpall"))
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // requestTpAll returns false when the caller has no clan or
                                    // may not call a rally. On success the manager notifies the
                                    // clan, and members answer with /clan tpall accept.
                                    if (!tpAllManager.requestTpAll(player)) {
                                        player.method_7353(class_2561.method_43470("§cImpossible (pas dans un clan ou pas autorisé)."), false);
                                        return 1;
                                    }
                                    player.method_7353(class_2561.method_43470("§aDemande de ralliement envoyée au clan."), false);
                                    return 1;
                                })
                                .then(class_2170.method_9247("accept")
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            // accept handles its own feedback, such as a missing
                                            // or expired rally request.
                                            tpAllManager.accept(player);
                                            return 1;
                                        })))

                        // ── /clan assist accept ──────────────────────────
                        .then(class_2170.method_9247("assist")
                                .requires(requiresResearch.apply("clan_assist"))
                                .then(class_2170.method_9247("accept")
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            assistManager.accept(player);
                                            return 1;
                                        })))

                        // ── /clan warp <clan_name> <warp_name> ───────────
                        .then(class_2170.method_9247("warp")
                                .then(class_2170.method_9244("clan", StringArgumentType.word())
                                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    class_3222 player = ctx.getSource().method_44023();
                                                    String targetClanName = StringArgumentType.getString(ctx, "clan");
                                                    String warpName = StringArgumentType.getString(ctx, "name");
                                                    warpManager.teleportToWarp(player, targetClanName, warpName);
                                                    return 1;
                                                }))))

                        // ── /clan setwarp <name> ─────────────────────────
                        .then(class_2170.method_9247("setwarp")
                                .requires(requiresResearch.apply("clan_warp"))
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String warpName = StringArgumentType.getString(ctx, "name");
                                            Clan clan = clanManager.getClanOf(player.method_5667());
                                            // Only managers may set a warp; the clan is checked
                                            // here because the research gate lets a bypassing
                                            // admin in without a clan.
                                            if (clan == null || !clan.canManage(player.method_5667())) {
                                                player.method_7353(class_2561.method_43470("§cErreur."), false);
                                                return 1;
                                            }
                                            // The warp stores the block position and the server
                                            // world the player stands in. A false result is
                                            // reported as the one-warp-per-clan limit.
                                            if (warpManager.setWarp(player.method_5667(), warpName, player.method_24515(), (class_3218) player.method_37908())) {
                                                player.method_7353(class_2561.method_43470("§aWarp §6" + warpName + "§a défini !"), false);
                                            } else {
                                                player.method_7353(class_2561.method_43470("§cMax 1 warp par clan."), false);
                                            }
                                            return 1;
                                        })))

                        // ── /clan delwarp <clan_name> <warp_name> ── ADMIN
                        .then(class_2170.method_9247("delwarp")
                                .requires(source -> {
                                    class_3222 src = source.method_44023();
                                    return src != null && src.method_5687(2);
                                })
                                .then(class_2170.method_9244("clan", StringArgumentType.word())
                                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    class_3222 player = ctx.getSource().method_44023();
                                                    String targetClanName = StringArgumentType.getString(ctx, "clan");
                                                    String warpName = StringArgumentType.getString(ctx, "name");
                                                    // Both names are passed as typed, with no
                                                    // lower-casing, so matching depends on how the warp
                                                    // manager stores them.
                                                    if (warpManager.removeWarp(targetClanName, warpName)) {
                                                        player.method_7353(class_2561.method_43470("§aWarp §6" + warpName + "§a du clan §6" + targetClanName + " §asupprimé."), false);
                                                    } else {
                                                        player.method_7353(class_2561.method_43470("§cWarp introuvable."), false);
                                                    }
                                                    return 1;
                                                }))))

                        // ── /clan hide ───────────────────────────────────
                        .then(class_2170.method_9247("hide")
                                .requires(requiresResearch.apply("undercover"))
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // activateHide takes the player and reports success, failure
                                    // and cooldown itself.
                                    hideManager.activateHide(player);
                                    return 1;
                                }))

                        // ── /clan vanish (Ombres Vagabondes) ─────────────
                        .then(class_2170.method_9247("vanish")
                                .requires(source -> {
                                    // Gated by the clan's chosen bonus, not by a research. The
                                    // bypass is not consulted here, so it does not reveal this
                                    // subcommand.
                                    class_3222 src = source.method_44023();
                                    if (src == null) return false;
                                    Clan c = clanManager.getClanOf(src.method_5667());
                                    return c != null && ClanBonus.fromId(c.getBonus()) == ClanBonus.OMBRES_VAGABONDES;
                                })
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // activateVanish returns false when on cooldown, and the
                                    // remaining cooldown is then shown as hours and minutes. For
                                    // example 5,400,000 ms becomes 1 h, and 1,800,000 ms left over
                                    // becomes 30 min, giving "1h30min".
                                    if (!vanishManager.activateVanish(player)) {
                                        long remain = vanishManager.getRemainingCooldownMs(player.method_5667());
                                        long hours = remain / (60 * 60 * 1000);
                                        long minutes = (remain % (60 * 60 * 1000)) / (60 * 1000);
                                        player.method_7353(class_2561.method_43470("§cCooldown : " + hours + "h" + minutes + "min"), false);
                                    }
                                    return 1;
                                }))

                        // ── /clan spy (Réseau d'Espionnage) ──────────────
                        .then(class_2170.method_9247("spy")
                                .requires(source -> {
                                    class_3222 src = source.method_44023();
                                    if (src == null) return false;
                                    Clan c = clanManager.getClanOf(src.method_5667());
                                    return c != null && ClanBonus.fromId(c.getBonus()) == ClanBonus.RESEAU_ESPIONNAGE;
                                })
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            String targetName = StringArgumentType.getString(ctx, "player");
                                            // The target must be online, since its live position
                                            // is what gets reported.
                                            class_3222 target = player.method_5682().method_3760().method_14566(targetName);
                                            if (target == null) {
                                                player.method_7353(class_2561.method_43470("§cJoueur hors ligne."), false);
                                                return 1;
                                            }
                                            if (target.method_5667().equals(player.method_5667())) {
                                                player.method_7353(class_2561.method_43470("§cTu ne peux pas te localiser toi-même."), false);
                                                return 1;
                                            }
                                            // The clan is non-null because the requires predicate
                                            // only admits members of a clan with this bonus.
                                            Clan clan = clanManager.getClanOf(player.method_5667());
                                            long now = System.currentTimeMillis();
                                            // The cooldown is per clan, so one member's use blocks
                                            // the whole clan for 24 hours, which is 86,400,000 ms
                                            // and fits in an int. For example, used 10 hours ago:
                                            // (86,400,000 - 36,000,000) / 1000 / 60 / 60 = 14,
                                            // shown as "14h".
                                            if (now - clan.getLastSpyTime() < 24 * 60 * 60 * 1000) {
                                                long remain = (24 * 60 * 60 * 1000 - (now - clan.getLastSpyTime())) / 1000 / 60 / 60;
                                                player.method_7353(class_2561.method_43470("§cCooldown : " + remain + "h"), false);
                                                return 1;
                                            }
                                            // The timestamp is written and saved before the
                                            // position is shown, so the cooldown is kept even if
                                            // the server stops right after.
                                            clan.setLastSpyTime(now);
                                            clanManager.save();
                                            // Position imprécise (±150 blocs) de la cible
                                            java.util.Random random = new java.util.Random();
                                            // nextInt(301) gives 0 to 300; subtracting 150 shifts
                                            // it to -150 to +150. X and Z are blurred
                                            // independently, and Y is never revealed.
                                            int x = target.method_31477() + random.nextInt(301) - 150;
                                            int z = target.method_31479() + random.nextInt(301) - 150;
                                            player.method_7353(class_2561.method_43470(
                                                            "§6Position approximative de §e" + target.method_5477().getString() +
                                                                    "\n§eX : " + x + "\n§eZ : " + z
                                                    ),
                                                    false);
                                            return 1;
                                        })))

                        // ── /clan envoyer (Marchands Nomades) ────────────
                        .then(class_2170.method_9247("envoyer")
                                .requires(source -> {
                                    class_3222 src = source.method_44023();
                                    if (src == null) return false;
                                    Clan c = clanManager.getClanOf(src.method_5667());
                                    return c != null && ClanBonus.fromId(c.getBonus()) == ClanBonus.MARCHANDS_NOMADES;
                                })
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            class_3222 target = player.method_5682().method_3760()
                                                    .method_14566(StringArgumentType.getString(ctx, "player"));
                                            if (target == null) {
                                                player.method_7353(class_2561.method_43470("§cJoueur hors ligne."), false);
                                                return 1;
                                            }
                                            // The clan is non-null because the requires predicate
                                            // only admits members of a clan with the Marchands
                                            // Nomades bonus.
                                            Clan clan = clanManager.getClanOf(player.method_5667());
                                            long now = System.currentTimeMillis();
                                            // Clan-wide cooldown of 15 minutes, 900,000 ms; unlike
                                            // spy, the remaining time is not shown.
                                            if (now - clan.getLastSendTime() < 15 * 60 * 1000) {
                                                player.method_7353(class_2561.method_43470("§cCommande en cooldown (15 minutes)."), false);
                                                return 1;
                                            }
                                            // Only the stack in the player's main hand is sent,
                                            // and all of it.
                                            class_1799 stack = player.method_6047();
                                            if (stack.method_7960()) {
                                                player.method_7353(class_2561.method_43470("§cTu ne tiens aucun objet."), false);
                                                return 1;
                                            }
                                            // A copy is given, so the target gets the full count
                                            // before the original is emptied on the next line.
                                            target.method_31548().method_7398(stack.method_7972()); // inventaire plein : aux pieds de la cible
                                            // Decrementing by the stack's own count empties the
                                            // player's hand; this must come after the copy,
                                            // otherwise the copy would be empty.
                                            stack.method_7934(stack.method_7947());
                                            // The cooldown is recorded only after the item has
                                            // actually moved, so a failed attempt (offline target
                                            // or empty hand) costs nothing.
                                            clan.setLastSendTime(now);
                                            clanManager.save();
                                            player.method_7353(class_2561.method_43470("§aObjet envoyé."), false);
                                            target.method_7353(class_2561.method_43470("§aTu as reçu un objet de " + player.method_5477().getString()), false);
                                            return 1;
                                        })))

                        // ── /clan collect (Numismatique - revenu passif) ──
                        .then(class_2170.method_9247("collect")
                                .executes(ctx -> {
                                    // No requires gate: a caller without a clan simply gets no
                                    // reply. Passive silver is accumulated on the clan elsewhere
                                    // and paid out here.
                                    class_3222 player = ctx.getSource().method_44023();
                                    Clan clan = clanManager.getClanOf(player.method_5667());
                                    if (clan == null) return 1;
                                    long amount = clan.getPassiveSilver();
                                    if (amount <= 0) {
                                        player.method_43496(class_2561.method_43470("§cAucun revenu passif disponible."));
                                        return 1;
                                    }
                                    // The silver coin item is fetched from the item registry by
                                    // its namespaced id, so this works only while the mod that
                                    // defines it is loaded.
                                    class_1792 item = class_7923.field_41178
                                            .method_10223(class_2960.method_60655("numismatic-overhaul", "silver_coin"));
                                    class_1799 coins = new class_1799(item, (int) amount);
                                    // Inserting the stack into the inventory reduces its count by
                                    // the amount that fit, so whatever is left afterwards did not
                                    // fit.
                                    player.method_7270(coins);
                                    // The leftover stays banked on the clan instead of being lost.
                                    // For example 100 banked with room for 70: 30 stays banked and
                                    // the message reports 70.
                                    clan.setPassiveSilver(coins.method_7947());
                                    clanManager.save();
                                    player.method_43496(class_2561.method_43470("§aTu récupères " + (amount - coins.method_7947()) + " silver."));
                                    return 1;
                                }))

                        // ── /clan research ───────────────────────────────
                        .then(class_2170.method_9247("research")
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // Returns 0, the failure count, for a non-player source, since
                                    // the research screen needs a player.
                                    if (player == null) return 0;
                                    // The screen receives both managers, because it reads the clan
                                    // and unlocks research through them.
                                    ClanResearchScreenHandler.open(player, clanManager, researchManager);
                                    return 1;
                                })
                                .then(class_2170.method_9247("unlockall")
                                        .requires(source -> {
                                            // unlockall is admin-only, and below it the admin must
                                            // also manage a clan, since the unlock applies to the
                                            // admin's own clan.
                                            var p = source.method_44023();
                                            return p != null && p.method_5687(2);
                                        })
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            if (player == null) return 0;
                                            Clan clan = clanManager.getClanOf(player.method_5667());
                                            if (clan == null) {
                                                player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
                                                return 1;
                                            }
                                            if (!clan.canManage(player.method_5667())) {
                                                player.method_7353(class_2561.method_43470("§cSeuls le chef et les officiers peuvent gérer les recherches."), false);
                                                return 1;
                                            }
                                            // unlockAll receives the clan object directly; no save
                                            // call follows here, so saving is up to the research
                                            // manager.
                                            researchManager.unlockAll(clan);
                                            player.method_7353(class_2561.method_43470("§aToutes les recherches du clan ont été débloquées !"), false);
                                            return 1;
                                        }))
                                .then(class_2170.method_9247("reset")
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_44023();
                                            if (player == null) return 0;
                                            Clan clan = clanManager.getClanOf(player.method_5667());
                                            if (clan == null) {
                                                player.method_7353(class_2561.method_43470("§cTu n'es dans aucun clan."), false);
                                                return 1;
                                            }
                                            if (!clan.canManage(player.method_5667())) {
                                                player.method_7353(class_2561.method_43470("§cSeuls le chef et les officiers peuvent gérer les recherches."), false);
                                                return 1;
                                            }
                                            researchManager.resetAll(clan);
                                            player.method_7353(class_2561.method_43470("§cToutes les recherches du clan ont été réinitialisées."), false);
                                            return 1;
                                        })))

                        // ── /clan bypass — toggle OP uniquement ──────────
                        // Ignore les conditions de recherches du clan (requiresResearch).
                        .then(class_2170.method_9247("bypass")
                                .requires(source -> {
                                    var p = source.method_44023();
                                    return p != null && p.method_5687(2);
                                })
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    // toggle flips the caller's bypass flag and returns the new
                                    // state, which picks the message. The flag is read by the
                                    // requiresResearch helper above.
                                    boolean nowActive = ClanMod.BYPASS_MANAGER.toggle(player.method_5667());
                                    player.method_7353(class_2561.method_43470(nowActive
                                                    ? "§aBypass activé §7— toutes les conditions du clan mod sont ignorées."
                                                    : "§cBypass désactivé §7— conditions normales rétablies."),
                                            false);
                                    return 1;
                                }))
        );
    }
}
