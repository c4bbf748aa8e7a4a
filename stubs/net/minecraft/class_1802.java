// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft;

/**
 * Holds only the items listed below, each registered when the class loads; Minecraft's Items holds
 * the full vanilla set.
 */
public final class class_1802 {
    /** The named items that place a block, besides wool, banners, panes and candles. */
    private static final java.util.Set<String> BLOCKS = java.util.Set.of("minecraft:anvil", "minecraft:barrel",
            "minecraft:barrier", "minecraft:player_head", "minecraft:structure_void", "minecraft:wither_skeleton_skull",
            "minecraft:chest", "minecraft:conduit", "minecraft:stone", "minecraft:carrot", "numismatic-overhaul:piggy_bank",
            "sengoku:dark_cedar_shoji_frame", "dawnoftimebuilder:slate_bricks", "vinery:fermentation_barrel");

    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8782 = register("anvil");
    public static final class_1792 field_16307 = register("barrel");
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8572 = register("black_banner");
    public static final class_1792 field_8157 = register("black_stained_glass_pane");
    public static final class_1792 field_19059 = register("black_wool");
    public static final class_1792 field_8183 = register("blaze_powder");
    public static final class_1792 field_8128 = register("blue_banner");
    public static final class_1792 field_19055 = register("blue_wool");
    public static final class_1792 field_8124 = register("brown_banner");
    public static final class_1792 field_19056 = register("brown_wool");
    public static final class_1792 field_8557 = register("clock");
    public static final class_1792 field_8629 = register("cyan_banner");
    public static final class_1792 field_19053 = register("cyan_wool");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8449 = register("ender_eye");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8287 = register("experience_bottle");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8397 = register("gold_nugget");
    public static final class_1792 field_8617 = register("gray_banner");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_19051 = register("gray_wool");
    public static final class_1792 field_8295 = register("green_banner");
    public static final class_1792 field_27060 = register("green_candle");
    public static final class_1792 field_19057 = register("green_wool");
    public static final class_1792 field_8379 = register("light_blue_banner");
    public static final class_1792 field_19047 = register("light_blue_wool");
    public static final class_1792 field_8855 = register("light_gray_banner");
    public static final class_1792 field_19052 = register("light_gray_wool");
    public static final class_1792 field_8778 = register("lime_banner");
    public static final class_1792 field_19049 = register("lime_wool");
    public static final class_1792 field_8671 = register("magenta_banner");
    public static final class_1792 field_19046 = register("magenta_wool");
    public static final class_1792 field_8824 = register("orange_banner");
    public static final class_1792 field_19045 = register("orange_wool");
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8493 = register("pig_spawn_egg");
    public static final class_1792 field_8329 = register("pink_banner");
    public static final class_1792 field_19050 = register("pink_wool");
    public static final class_1792 field_8575 = register("player_head");
    public static final class_1792 field_8405 = register("purple_banner");
    public static final class_1792 field_19054 = register("purple_wool");
    public static final class_1792 field_8586 = register("red_banner");
    public static final class_1792 field_27061 = register("red_candle");
    public static final class_1792 field_19058 = register("red_wool");
    public static final class_1792 field_8600 = register("stick");
    public static final class_1792 field_8615 = register("structure_void");
    public static final class_1792 field_8539 = register("white_banner");
    public static final class_1792 field_19044 = register("white_wool");
    public static final class_1792 field_8791 = register("wither_skeleton_skull");
    public static final class_1792 field_8049 = register("yellow_banner");
    public static final class_1792 field_19048 = register("yellow_wool");

    private class_1802() {}

    /** Registers the item of this id (minecraft: when the namespace is left out). */
    public static class_1792 register(String id) {
        class_2960 key = class_2960.method_60654(id);
        // Whether an item places a block is guessed from BLOCKS and the id's suffix; Minecraft
        // fixes each item's class where it registers it.
        boolean block = BLOCKS.contains(key.toString()) || key.path().matches(".*_(wool|banner|pane|candle)");
        return class_2378.method_10230(class_7923.field_41178, key, block ? new class_1747(key) : new class_1792(key));
    }
}
