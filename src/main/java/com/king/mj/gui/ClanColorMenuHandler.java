/*
 * Builds an 18-slot clan color picker from a back button, a reset button, a separator and one
 * named wool for each key in COLOR_ORDER, and turns clicks into color changes. A click on slot 0
 * reopens the clan main menu, slot 1 applies "white", and slots 3 to 17 apply COLOR_ORDER[slot -
 * 3]. applyColor checks clan membership, management rights and the customization research, then
 * stores the color, saves through ClanManager and calls TabManager.refresh. Every path through
 * applyColor ends by reopening the main menu, whose title is prefixed with the clan's code from
 * COLOR_CODE. Static helpers build a banner for a color key and give the French display name of a
 * key.
 */
package com.king.mj.gui;

import com.king.mj.Clan;
import com.king.mj.managers.ClanManager;
import com.king.mj.managers.TabManager;
import com.king.mj.models.ClanResearch;

import java.util.Map;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9307;
import net.minecraft.class_9334;

/**
 * Menu de personnalisation de la couleur du clan.
 *
 * Structure 9 colonnes × 2 rangs = 18 slots :
 *
 *   [0] Retour · [1] Réinitialiser (blanc) · [2] séparateur
 *   [3] … [17] → les 15 couleurs, dans l'ordre de COLOR_ORDER
 *
 * Chaque laine est renommée avec le nom lisible de la couleur.
 * Seuls le chef et les officiers peuvent modifier la couleur, et seulement
 * si la recherche « Personnalisation » est débloquée ; sinon un message d'erreur est envoyé.
 */
public class ClanColorMenuHandler extends class_1707 {

    /** Code couleur Minecraft correspondant à chaque clé de laine. */
    public static final Map<String, String> COLOR_CODE = Map.ofEntries(
        Map.entry("white",      "§f"),
        Map.entry("orange",     "§6"),
        Map.entry("magenta",    "§d"),
        Map.entry("light_blue", "§b"),
        Map.entry("yellow",     "§e"),
        Map.entry("lime",       "§a"),
        Map.entry("pink",       "§d"),
        Map.entry("gray",       "§8"),
        Map.entry("light_gray", "§7"),
        Map.entry("cyan",       "§3"),
        Map.entry("purple",     "§5"),
        Map.entry("blue",       "§9"),
        Map.entry("brown",      "§4"),
        Map.entry("green",      "§2"),
        Map.entry("red",        "§c"),
        Map.entry("black",      "§0")
    );

    /** Map clé-couleur → item laine. */
    private static final Map<String, class_1792> WOOL = Map.ofEntries(
        Map.entry("white",      class_1802.field_19044),
        Map.entry("orange",     class_1802.field_19045),
        Map.entry("magenta",    class_1802.field_19046),
        Map.entry("light_blue", class_1802.field_19047),
        Map.entry("yellow",     class_1802.field_19048),
        Map.entry("lime",       class_1802.field_19049),
        Map.entry("pink",       class_1802.field_19050),
        Map.entry("gray",       class_1802.field_19051),
        Map.entry("light_gray", class_1802.field_19052),
        Map.entry("cyan",       class_1802.field_19053),
        Map.entry("purple",     class_1802.field_19054),
        Map.entry("blue",       class_1802.field_19055),
        Map.entry("brown",      class_1802.field_19056),
        Map.entry("green",      class_1802.field_19057),
        Map.entry("red",        class_1802.field_19058),
        Map.entry("black",      class_1802.field_19059)
    );

    /** Ordre d'affichage des couleurs (slots 3 à 17). */
    private static final String[] COLOR_ORDER = {
        "magenta", "purple", "pink", "red",  "orange",
        "yellow",  "blue",   "light_blue", "green", "lime",
        "cyan",    "black",  "gray",   "light_gray", "white"
    };

    /**
     * Shared with the main menu this screen opens, so clan lookups, saves and reopening all go
     * through the same manager.
     */
    private final ClanManager clanManager;

    /**
     * Each instance gets its own inventory from buildInventory before super runs, and the final 2
     * is the row count that matches its 18 slots.
     */
    public ClanColorMenuHandler(int syncId, class_1661 playerInv, ClanManager clanManager) {
        // 2 rangs × 9 colonnes
        super(class_3917.field_18665, syncId, playerInv, buildInventory(), 2);
        this.clanManager = clanManager;
    }

    // ── Construction de l'inventaire ──────────────────────────────────────────

    private static class_1277 buildInventory() {
        // Slots 0 to 17 are filled below, which matches the 0 to 17 bound checked in the click
        // handler.
        class_1277 inv = new class_1277(18); // 2 rows × 9 columns

        // [0] Retour
        class_1799 back = new class_1799(class_1802.field_8077);
        back.method_57379(class_9334.field_49631, class_2561.method_43470("§7← Retour"));
        inv.method_5447(0, back);

        // [2] Séparateur
        class_1799 sep = customOrFallback("sengoku:dark_cedar_shoji_frame", class_1802.field_8157, " ");
        // customOrFallback uses the named registry item when it is registered and the fallback
        // otherwise, named with a single space.
        inv.method_5447(2, sep.method_7972());

        // [1] Réinitialiser → blanc
        class_1799 reset = new class_1799(class_1802.field_8615);
        reset.method_57379(class_9334.field_49631, class_2561.method_43470("§7⟳ Réinitialiser §8(Blanc)"));
        inv.method_5447(1, reset);

        // ── Couleurs (slots 3–17) ───────────────────────────────────────────
        for (int i = 0; i < COLOR_ORDER.length; i++) {
            // i runs from 0 to 14, so slot 3 + i covers 3 to 17. For example, i = 3 gives "red" in
            // slot 6; "brown" exists in WOOL and COLOR_CODE but is not in COLOR_ORDER, so it is
            // never offered.
            String key = COLOR_ORDER[i];
            // Every key in COLOR_ORDER is present in COLOR_CODE, so the "§f" default only matters
            // if the two tables drift apart.
            String code = COLOR_CODE.getOrDefault(key, "§f");
            // WOOL.get must find the key, otherwise the stack is built from a null item; every key
            // in COLOR_ORDER has an entry.
            class_1799 wool = new class_1799(WOOL.get(key));
            wool.method_57379(class_9334.field_49631, class_2561.method_43470(code + friendlyColorName(key)));
            inv.method_5447(3 + i, wool); // slots 3–17
        }

        return inv;
    }

    // ── Gestion des clics ─────────────────────────────────────────────────────

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only this player type gets past the check, so clicks from any other player do nothing
        // and no stack is ever moved.
        if (!(player instanceof class_3222 sp)) return;
        // Negative indices and slots at or above 18 are ignored, and slot 2 (the separator)
        // matches none of the branches below, so it does nothing too.
        if (slotIndex < 0 || slotIndex >= 18) return;

        // Retour
        if (slotIndex == 0) {
            openMainMenu(sp);
            return;
        }

        // Réinitialiser → blanc (slot 1)
        if (slotIndex == 1) {
            applyColor(sp, "white");
            return;
        }

        // Couleur (slots 3–17)
        if (slotIndex >= 3 && slotIndex <= 17) {
            // Undoes the +3 offset used in buildInventory: for example, slot 6 maps to
            // COLOR_ORDER[3], which is "red".
            applyColor(sp, COLOR_ORDER[slotIndex - 3]);
            return;
        }
    }

    private void applyColor(class_3222 player, String color) {
        // The clan is looked up by the player's UUID on every click, so a membership change since
        // the menu opened is taken into account.
        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) {
            player.method_7353(class_2561.method_43470("§cVous n'appartenez pas à un clan."), false);
            openMainMenu(player);
            return;
        }
        // The rights check runs only after the clan is known to exist, because it is a call on
        // that clan.
        if (!clan.canManage(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cSeuls le chef et les officiers peuvent changer la couleur."), false);
            openMainMenu(player);
            return;
        }
        // The research is checked last, so a player who has no clan or no rights sees that error
        // rather than the locked-feature message.
        if (!clan.hasResearch(ClanResearch.PERSONNALISATION.getId())) {
            player.method_7353(class_2561.method_43470(
                "§cLa personnalisation de la couleur est verrouillée. "
                + "§7Débloque la recherche « Personnalisation » (/clan research)."), false);
            openMainMenu(player);
            return;
        }
        // Order matters: the color is set, then persisted by save, then TabManager.refresh runs
        // with the player's server so that the refresh sees the new value.
        clan.setColor(color);
        clanManager.save();
        TabManager.refresh(player.method_5682());
        // The code is looked up for the key just applied, so the confirmation shows the new
        // color's name in that color.
        String code = COLOR_CODE.getOrDefault(color, "§f");
        player.method_7353(class_2561.method_43470("§aCouleur changée en " + code + friendlyColorName(color) + "§a !"), false);
        openMainMenu(player);
    }

    private void openMainMenu(class_3222 player) {
        // The clan is looked up again rather than passed in, so after applyColor the title already
        // uses the newly stored color.
        Clan clan = clanManager.getClanOf(player.method_5667());
        String colorCode = "§f";
        if (clan != null) colorCode = COLOR_CODE.getOrDefault(clan.getColor(), "§f");

        final String finalColorCode = colorCode;
        // Opening is scheduled through the server's execute instead of being done inside the click
        // handling; the new handler gets the same ClanManager.
        player.method_5682().execute(() -> player.method_17355(new class_747(
            (syncId, inv, p) -> new CustomMenuScreenHandler(syncId, inv, clanManager),
            class_2561.method_43470(finalColorCode + "§l" + "Mon Clan")
        )));
    }

    // ── Utilitaire statique ───────────────────────────────────────────────────

    /**
     * Construit la bannière du clan dans la couleur du clan, sans motif.
     */
    public static class_1799 buildColoredBanner(String color) {
        // parseDye always returns a constant, falling back to field_7952 for input it does not
        // recognise.
        class_1767 dye = parseDye(color);
        // This switch expression has no default, so the language requires it to cover every
        // constant of the enum; one banner item is mapped to each constant.
        class_1792 bannerItem = switch (dye) {
            case field_7952 -> class_1802.field_8539;
            case field_7946 -> class_1802.field_8824;
            case field_7958 -> class_1802.field_8671;
            case field_7951 -> class_1802.field_8379;
            case field_7947 -> class_1802.field_8049;
            case field_7961 -> class_1802.field_8778;
            case field_7954 -> class_1802.field_8329;
            case field_7944 -> class_1802.field_8617;
            case field_7967 -> class_1802.field_8855;
            case field_7955 -> class_1802.field_8629;
            case field_7945 -> class_1802.field_8405;
            case field_7966 -> class_1802.field_8128;
            case field_7957 -> class_1802.field_8124;
            case field_7942 -> class_1802.field_8295;
            case field_7964 -> class_1802.field_8586;
            case field_7963 -> class_1802.field_8572;
        };

        class_1799 banner = new class_1799(bannerItem);

        // Pas de motif : seule la couleur de la bannière compte
        banner.method_57379(class_9334.field_49619, class_9307.field_49404);

        banner.method_57379(class_9334.field_49631, class_2561.method_43470("§fChanger la Couleur du Clan"));

        return banner;
    }

    /** Renvoie le nom lisible d'une couleur (pour le nom d'item Minecraft). */
    public static String friendlyColorName(String key) {
        // Keys that are not listed come back unchanged: for example, "brown" or "teal" is
        // displayed as is.
        return switch (key) {
            case "white"      -> "Blanc";
            case "orange"     -> "Orange";
            case "magenta"    -> "Magenta";
            case "light_blue" -> "Bleu Clair";
            case "yellow"     -> "Jaune";
            case "lime"       -> "Vert Lime";
            case "pink"       -> "Rose";
            case "gray"       -> "Gris";
            case "light_gray" -> "Gris Clair";
            case "cyan"       -> "Cyan";
            case "purple"     -> "Violet";
            case "blue"       -> "Bleu";
            case "green"      -> "Vert";
            case "red"        -> "Rouge";
            case "black"      -> "Noir";
            default           -> key;
        };
    }

    private static class_1767 parseDye(String color) {
        // field_7952 is both the lookup default and the result when an exception is thrown, so
        // callers never get an exception from this method.
        try { return class_1767.method_7793(color, class_1767.field_7952); }
        catch (Exception e) { return class_1767.field_7952; }
    }

    // ── Boilerplate ───────────────────────────────────────────────────────────

    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    /**
     * Returns true for every player, so this check never closes the menu.
     */
    @Override public boolean method_7597(class_1657 player) { return true; }

    /** Utility method to get a custom item from a mod ID, or a fallback vanilla item. */
    private static class_1799 customOrFallback(String modItemId, class_1792 fallback, String name) {
        // Parses the given id. The item is looked up only if the registry contains the id, and
        // otherwise the fallback is used with the same name.
        class_2960 id = class_2960.method_60654(modItemId);
        if (class_7923.field_41178.method_10250(id)) {
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id));
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
            return stack;
        }
        class_1799 stack = new class_1799(fallback);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }
    
}
