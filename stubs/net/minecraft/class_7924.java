// Stand-in for Minecraft's RegistryKeys.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.ofRegistry("enchantment");
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry("dimension");
    public static final class_5321<class_2378<class_1792>> ITEM = class_5321.ofRegistry("item");
    public static final class_5321<class_2378<class_3917<?>>> MENU = class_5321.ofRegistry("menu");
    public static final class_5321<class_2378<class_1291>> MOB_EFFECT = class_5321.ofRegistry("mob_effect");
    public static final class_5321<class_2378<class_1320>> ATTRIBUTE = class_5321.ofRegistry("attribute");
}
