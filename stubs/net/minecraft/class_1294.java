// Stand-in for Minecraft's StatusEffects: the effects the mod gives.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5900 = register("dolphins_grace");
    public static final class_6880<class_1291> field_5917 = register("haste");
    public static final class_6880<class_1291> field_5914 = register("health_boost");
    public static final class_6880<class_1291> field_5905 = register("invisibility");
    public static final class_6880<class_1291> field_5926 = register("luck");
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue");
    public static final class_6880<class_1291> field_5925 = register("night_vision");
    public static final class_6880<class_1291> field_5924 = register("regeneration");
    public static final class_6880<class_1291> field_5907 = register("resistance");
    public static final class_6880<class_1291> field_5922 = register("saturation");
    public static final class_6880<class_1291> field_5904 = register("speed");
    public static final class_6880<class_1291> field_5923 = register("water_breathing");

    private class_1294() {}

    /**
     * Builds a holder that is never registered, around an empty effect; Minecraft registers each
     * effect in its registry with a category and color.
     */
    private static class_6880<class_1291> register(String id) {
        return new class_6880.class_6883<>(new class_5321<>(class_7924.MOB_EFFECT.value(), class_2960.method_60654(id)), new class_1291());
    }
}
