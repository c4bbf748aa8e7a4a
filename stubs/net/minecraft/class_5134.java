// Stand-in for Minecraft's EntityAttributes: the attributes the mod modifies, with a player's base values.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23721 = register("generic.attack_damage", 1.0);
    public static final class_6880<class_1320> field_47758 = register("player.block_interaction_range", 4.5);
    public static final class_6880<class_1320> field_47759 = register("player.entity_interaction_range", 3.0);

    private class_5134() {}

    private static class_6880<class_1320> register(String id, double base) {
        return new class_6880.class_6883<>(new class_5321<>(class_7924.ATTRIBUTE.value(), class_2960.method_60654(id)), new class_1320(base));
    }
}
