// Stand-in for Minecraft's DynamicRegistryManager: the registries loaded with the world (here, the enchantments).
package net.minecraft;

import java.util.Map;

public final class class_5455 {
    public static final class_5455 INSTANCE = new class_5455();

    private final Map<class_5321<?>, class_2378<?>> registries;

    private class_5455() {
        class_2378<class_1887> enchantments = new class_2378<>(class_7924.field_41265);
        class_2378.method_10230(enchantments, class_1893.field_9130.value(), new class_1887());
        // Only the enchantment registry exists here, so any other key gives null.
        registries = Map.of(class_7924.field_41265, enchantments);
    }

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return (class_2378<E>) registries.get(key);
    }
}
