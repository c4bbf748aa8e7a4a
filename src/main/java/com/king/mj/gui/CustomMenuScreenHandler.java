/*
 * Builds a six-row, 54-slot clan menu for the viewing player and turns clicks on its slots into
 * the opening of other menus. The constructor calls populate once. It looks up the player's clan,
 * places the display items (clan info, bank, colour banner, bonus, rename, chest, close button, up
 * to four member heads) and then fills every slot still empty with a copy of a border item.
 * addMemberHead records each shown member in memberEntries in the same order as MEMBER_HEAD_SLOTS,
 * and method_7593 later uses that shared list to map a clicked head slot back to its member. Items
 * come from customOrFallback, which looks up a registry id and uses a vanilla item when the id is
 * missing.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;
import com.king.mj.models.ClanBonus;
import com.king.mj.models.ClanResearch;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9296;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Menu principal de gestion du clan (coffre 6 rangées).
 *
 * Slots interactifs :
 *   10 → Banque du clan
 *   12 → Couleur du clan
 *   14 → Renommer le clan
 *   16 → Coffre du clan
 *   29, 30, 32, 33 → Têtes des membres (chef, officiers, membres)
 *   49 → Fermer
 */
public class CustomMenuScreenHandler extends class_1707 {

    /**
     * Slots are handed out in order by addMemberHead, and the array length caps the number of
     * heads shown. Example: a leader, 2 officers and 3 members show the leader at 29, the officers
     * at 30 and 32, and only the first member at 33.
     */
    private static final int[] MEMBER_HEAD_SLOTS = {29, 30, 32, 33};

    /**
     * Snapshot of one shown head, taken when the menu is built, and passed as it stands to
     * MemberSubMenuHandler when that head is clicked.
     */
    public record MemberEntry(UUID uuid, String name, String rank) {}
    /**
     * Entry i belongs to slot MEMBER_HEAD_SLOTS[i]. The list is filled only by populate, so it
     * reflects the clan as it was when the menu opened.
     */
    private final List<MemberEntry> memberEntries = new ArrayList<>();

    private final ClanManager clanManager;

    public CustomMenuScreenHandler(int syncId, class_1661 playerInventory, ClanManager clanManager) {
        // The 54-slot container given to super is the one populate later reads back through
        // method_7629 and casts.
        super(class_3917.field_17327, syncId, playerInventory, new class_1277(54), 6);
        this.clanManager = clanManager;
        // The menu is filled for the player who owns the given inventory, so its contents depend
        // on that player's clan.
        populate(playerInventory.field_7546);
    }

    private void populate(class_1657 player) {
        class_1277 inv = (class_1277) this.method_7629();
        // Clearing keeps list indexes aligned with head slots if populate runs again.
        memberEntries.clear();

        Clan clan = clanManager.getClanOf(player.method_5667());

        // bonus stays null, and bonusName stays "Aucun", when there is no clan, no bonus id, or an
        // id that fromId does not resolve.
        ClanBonus bonus      = null;
        String    bonusName  = "§7Aucun";
        if (clan != null && clan.getBonus() != null) {
            bonus = ClanBonus.fromId(clan.getBonus());
            if (bonus != null) bonusName = "§a" + bonus.getDisplayName();
        }

        // A colour missing from COLOR_CODE falls back to the white code, as does having no clan.
        String colorCode = clan != null
                ? ClanColorMenuHandler.COLOR_CODE.getOrDefault(clan.getColor(), "§f") : "§f";

        // ── Slot 4 : Info clan ────────────────────────────────────────────
        class_1799 clanInfo = customOrFallback("sengoku:black_straw_hat", class_1802.field_8791,
                clan != null
                        ? colorCode + "§l" + clan.getName()
                        : "§8§lMon Clan");
        // Only a clan gets the coloured name and the five info lines. Without one, slot 4 keeps
        // the generic "Mon Clan" name, and the member count is always shown out of 4.
        if (clan != null) {
            clanInfo.method_57379(class_9334.field_49631, class_2561.method_43470(colorCode + "§l" + clan.getName()));
            clanInfo.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Chef : §f" + clan.getPlayerName(clan.getLeader())),
                    class_2561.method_43470("§7Membres : §e" + clan.getMemberCount() + "§7/4"),
                    class_2561.method_43470("§7Argent : §6" + clan.getStoredSilver()),
                    class_2561.method_43470("§7Couleur : " + colorCode + ClanColorMenuHandler.friendlyColorName(clan.getColor())),
                    class_2561.method_43470("§7Bonus : " + bonusName)
            )));
        }
        inv.method_5447(4, clanInfo);

        // ── Slot 10 : Banque ──────────────────────────────────────────────
        inv.method_5447(10, customOrFallback("numismatic-overhaul:piggy_bank", class_1802.field_8493, "§dBanque"));

        // ── Slot 12 : Couleur du clan ─────────────────────────────────────
        String clanColor = clan != null ? clan.getColor() : "white";
        class_1799 bannerItem = ClanColorMenuHandler.buildColoredBanner(clanColor);
        // The lock name and lines replace the banner's own only when a clan exists without the
        // Personnalisation research. With no clan, the banner is plain white and shows no lock.
        if (clan != null && !isPersonnalisationUnlocked(clan)) {
            bannerItem.method_57379(class_9334.field_49631,
                    class_2561.method_43470("§7🔒 Changer la Couleur du Clan"));
            bannerItem.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§cVerrouillé"),
                    class_2561.method_43470("§7Débloque la recherche"),
                    class_2561.method_43470("§7§l« Personnalisation » §7(/clan research)"))));
        }
        inv.method_5447(12, bannerItem);

        // ── Slot 13 : Bonus ───────────────────────────────────────────────
        class_1799 bonusItem = customOrFallback("relics_rpgs:medium_proc_arcane_power", class_1802.field_8449, "§5Bonus");
        bonusItem.method_57379(class_9334.field_49631, class_2561.method_43470("§5Bonus du Clan"));
        bonusItem.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Bonus actuel :"),
                class_2561.method_43470(bonusName),
                class_2561.method_43473(),
                bonus != null
                        ? class_2561.method_43470("§7" + bonus.getDescription())
                        : class_2561.method_43470("§8Aucun bonus sélectionné")
        )));
        inv.method_5447(13, bonusItem);

        // ── Slot 14 : Renommer ────────────────────────────────────────────
        class_1799 renameItem = customOrFallback("minecraft:anvil", class_1802.field_8782,
                (clan != null && !isPersonnalisationUnlocked(clan)) ? "§7🔒 Renommer" : "§8Renommer");
        // Same lock rule as the banner; the locked name itself was already chosen in the
        // customOrFallback call above.
        if (clan != null && !isPersonnalisationUnlocked(clan)) {
            renameItem.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§cVerrouillé"),
                    class_2561.method_43470("§7Débloque la recherche"),
                    class_2561.method_43470("§7§l« Personnalisation » §7(/clan research)"))));
        }
        inv.method_5447(14, renameItem);

        // ── Slot 16 : Coffre du clan ──────────────────────────────────────
        class_1799 chestItem = customOrFallback("vinery:fermentation_barrel", class_1802.field_16307, "§6Coffre du Clan");
        // The line shows the tier and the slot count that Clan.chestSizeForTier gives for it.
        if (clan != null) {
            chestItem.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Tier : §6T" + clan.getChestTier()
                            + " §7(" + Clan.chestSizeForTier(clan.getChestTier()) + " slots)")
            )));
        }
        inv.method_5447(16, chestItem);

        // ── Slot 49 : Fermer ─────────────────────────────────────────────
        set(inv, 49, class_1802.field_8077, "§c§lFermer");

        // ── Têtes joueurs (slots 29, 30, 32, 33) ──────────────────────────
        if (clan != null) {
            // Call order fixes the slot order: the leader always takes slot 29 first, then
            // officers, then members, until the four slots run out.
            addMemberHead(player, inv, clan.getLeader(), "Chef", clan);
            for (UUID uuid : clan.getOfficers()) addMemberHead(player, inv, uuid, "Officier", clan);
            for (UUID uuid : clan.getMembers())  addMemberHead(player, inv, uuid, "Membre", clan);
        }

        // Remplir les slots vides avec la bordure
        class_1799 filler = customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8157, " ");
        // This must run after every other slot is set: only stacks that test empty via method_7960
        // are replaced. Each gets its own copy from method_7972.
        for (int i = 0; i < 54; i++) {
            if (inv.method_5438(i).method_7960()) inv.method_5447(i, filler.method_7972());
        }
    }

    private void addMemberHead(class_1657 player, class_1277 inv,
                                UUID uuid, String rank, Clan clan) {
        int index = memberEntries.size();
        // Heads past the fourth are dropped before they are recorded, so memberEntries never grows
        // beyond MEMBER_HEAD_SLOTS.length.
        if (index >= MEMBER_HEAD_SLOTS.length) return;

        memberEntries.add(new MemberEntry(uuid, clan.getPlayerName(uuid), rank));

        class_1799 head = new class_1799(class_1802.field_8575);
        setHeadProfile(head, player.method_5682(), uuid, clan.getPlayerName(uuid));
        // Rank colour: "Chef" is red, "Officier" gold, and any other label white.
        String rankColor = switch (rank) {
            case "Chef"    -> "§c";
            case "Officier"-> "§6";
            default        -> "§f";
        };
        head.method_57379(class_9334.field_49631,
                class_2561.method_43470(rankColor + "[" + rank + "] §f" + clan.getPlayerName(uuid)));
        inv.method_5447(MEMBER_HEAD_SLOTS[index], head);
    }

    /** Pose sur la tête le profil du joueur (en ligne, sinon le cache) ; sans texture, le skin est demandé hors du thread serveur. */
    static void setHeadProfile(class_1799 head, MinecraftServer server, UUID uuid, String name) {
        // Profile lookup order: the online player's profile, then the server's profile cache by
        // uuid, and finally a bare profile built from the uuid and the stored name.
        GameProfile profile = null;
        class_3222 onlinePlayer =
                server.method_3760().method_14602(uuid);
        if (onlinePlayer != null) profile = onlinePlayer.method_7334();
        if (profile == null)
            profile = server.method_3793().method_14512(uuid)
                    .orElse(new GameProfile(uuid, name));
        head.method_57379(class_9334.field_49617, new class_9296(profile));
        // Profil sans texture : on tente de récupérer le skin via le service de session (un échec est ignoré)
        if (profile.getProperties().get("textures").isEmpty()) {
            // The fetch runs off the server thread, and an exception there becomes null. The
            // result is applied back on the server executor and only when non-null, so a failed
            // fetch leaves the head's current profile in place.
            CompletableFuture.supplyAsync(() -> {
                try {
                    return server.method_3844().fetchProfile(uuid, false);
                } catch (Exception ignored) { return null; }
            }).thenAcceptAsync(result -> {
                if (result != null) head.method_57379(class_9334.field_49617, new class_9296(result.profile()));
            }, server);
        }
    }

    /**
     * No super call is made, so no default slot handling runs. Slots 4, 13 and filler slots do
     * nothing, and any click from a non-server player or with a negative index is ignored.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (!(player instanceof class_3222 sp)) return;
        if (slotIndex < 0) return;

        if (slotIndex == 49) { sp.method_7346(); return; }

        if (slotIndex == 10) {
            // The bank opens for any player, with no clan or research check here. Like the other
            // sub-menus, its opening is queued on the server executor instead of running inside
            // the click handler.
            sp.method_5682().execute(() ->
                    sp.method_17355(new class_747(
                            (syncId, inv, p) -> new ClanBankMenuHandler(syncId, inv, clanManager, false),
                            class_2561.method_43470("§6          Banque du Clan")))
            );
            return;
        }

        if (slotIndex == 12) {
            // The research is checked again at click time, because the banner's lock display was
            // fixed when the menu was built.
            Clan clanForColor = clanManager.getClanOf(sp.method_5667());
            if (clanForColor != null && isPersonnalisationUnlocked(clanForColor)) {
                sp.method_5682().execute(() ->
                        sp.method_17355(new class_747(
                                (syncId, inv, p) -> new ClanColorMenuHandler(syncId, inv, clanManager),
                                class_2561.method_43470("§f          Couleur du Clan")))
                );
            } else {
                sp.method_7353(class_2561.method_43470("§cLa personnalisation de la couleur est verrouillée. "
                        + "§7Débloque la recherche « Personnalisation » (/clan research)."), false);
            }
            return;
        }

        // ── Slot 16 : Coffre du clan ──────────────────────────────────────
        // Empêche d'ouvrir si la recherche n'est pas débloquée.
        if (slotIndex == 16) {
            Clan clan = clanManager.getClanOf(sp.method_5667());
            if (clan == null) {
                sp.method_7353(class_2561.method_43470("§cVous n'appartenez pas à un clan."), false);
                return;
            }
            // The chest needs both a clan and the COFFRE_CLAN_T1 research. The clan found here is
            // captured by the factory, and its tier is read for the title.
            if (!clan.hasResearch(ClanResearch.COFFRE_CLAN_T1.getId())) {
                sp.method_7353(class_2561.method_43470("§cLe coffre de clan est verrouillé. "
                        + "§7Débloque la recherche « Coffre de Clan » (/clan research)."), false);
                return;
            }
            sp.method_5682().execute(() ->
                    sp.method_17355(new class_747(
                            (syncId, inv, p) -> new ClanChestMenuHandler(syncId, inv, clanManager, clan),
                            class_2561.method_43470("§6          Coffre du Clan §7(T" + clan.getChestTier() + ")")))
            );
            return;
        }

        if (slotIndex == 14) {
            Clan clanForRename = clanManager.getClanOf(sp.method_5667());
            if (clanForRename != null && isPersonnalisationUnlocked(clanForRename)) {
                sp.method_5682().execute(() ->
                        sp.method_17355(new class_747(
                                (syncId, inv, p) -> new ClanRenameMenuHandler(syncId, inv, clanManager, sp),
                                class_2561.method_43470("§8          Renommer le Clan")))
                );
            } else {
                sp.method_7353(class_2561.method_43470("§cLe renommage du clan est verrouillé. "
                        + "§7Débloque la recherche « Personnalisation » (/clan research)."), false);
            }
            return;
        }

        for (int i = 0; i < MEMBER_HEAD_SLOTS.length; i++) {
            // A head slot counts only if a member was recorded for it. Example: a clan of a leader
            // and one member fills entries 0 and 1, so slots 32 and 33 hold filler and clicks
            // there are ignored.
            if (slotIndex == MEMBER_HEAD_SLOTS[i] && i < memberEntries.size()) {
                MemberEntry entry = memberEntries.get(i);
                sp.method_5682().execute(() ->
                        sp.method_17355(new class_747(
                                (syncId, inv, p) -> new MemberSubMenuHandler(syncId, inv, entry.uuid(), entry.name(), entry.rank(), clanManager),
                                class_2561.method_43470("§b          Gestion du Membre")))
                );
                return;
            }
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returning the empty stack makes shift-click transfers move nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Returning true means the menu is never closed by this validity check, whatever the
        // player's position or clan.
        return true;
    }

    /** Vérifie si la recherche « Personnalisation » est débloquée pour ce clan. */
    static boolean isPersonnalisationUnlocked(Clan clan) {
        return clan.hasResearch(ClanResearch.PERSONNALISATION.getId());
    }

    /**
     * Places a vanilla item with only a name, with no registry lookup and no lore.
     */
    private static void set(class_1277 inv, int slot, class_1792 item, String name) {
        class_1799 s = new class_1799(item);
        s.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        inv.method_5447(slot, s);
    }

    private static class_1799 customOrFallback(String modItemId, class_1792 fallback, String name) {
        try {
            class_2960 id = class_2960.method_60654(modItemId);
            // A lookup that yields field_8162 is treated as a missing item and thrown to reach the
            // fallback branch; any other exception, such as one from parsing the id, lands there
            // too. Both branches give the stack the same name.
            class_1792 item = class_7923.field_41178.method_10223(id);
            // Item inconnu du registre : on bascule sur l'item de secours
            if (item == class_1802.field_8162) throw new IllegalArgumentException();
            class_1799 stack = new class_1799(item);
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
            return stack;
        } catch (Exception e) {
            class_1799 stack = new class_1799(fallback);
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
            return stack;
        }
    }
}
