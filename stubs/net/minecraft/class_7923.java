// Stand-in for Minecraft's Registries: the items (vanilla ones the mod names, and those of the other mods it names).
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 =
            new class_7922<>(class_7924.ITEM, class_2960.method_60654("air"));
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(class_7924.MENU);

    /** Items named by id only, in the mod's sources and in the jobs of the console. */
    private static final String[] OTHER_ITEMS = {
            "minecraft:chest", "minecraft:conduit", "minecraft:dragon_breath", "minecraft:iron_sword",
            "minecraft:wheat", "minecraft:carrot", "minecraft:stone", "minecraft:iron_ingot", "minecraft:diamond_pickaxe",
            "numismatic-overhaul:bronze_coin", "numismatic-overhaul:silver_coin", "numismatic-overhaul:gold_coin",
            "numismatic-overhaul:piggy_bank", "sengoku:black_straw_hat", "sengoku:dark_cedar_shoji_frame", "sengoku:rice",
            "jewelry:emerald_necklace", "jewelry:unique_attack_necklace", "relics_rpgs:medium_proc_arcane_power",
            "relics_rpgs:superior_use_area_defense_health", "relics_rpgs:superior_use_zone_spell_power",
            "dawnoftimebuilder:slate_bricks", "runes:fire_stone", "runes:healing_stone", "runes:lightning_stone",
            "vinery:fermentation_barrel",
    };

    static {
        for (String id : OTHER_ITEMS) class_1802.register(id);
    }

    private class_7923() {}
}
