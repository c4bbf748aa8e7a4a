// Stand-in for Minecraft's ItemEnchantmentsComponent: enchantment levels of an item.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    private class_9304(Map<class_6880<class_1887>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public Map<class_6880<class_1887>, Integer> levels() { return levels; }

    Object toNbt() {
        class_2487 nbt = new class_2487();
        levels.forEach((e, level) -> nbt.put(e.key().value().toString(), level));
        return nbt;
    }

    static class_9304 fromNbt(Object nbt) {
        class_2378<class_1887> registry = class_5455.INSTANCE.method_30530(class_7924.field_41265);
        Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((class_2487) nbt).entries().entrySet())
            registry.method_40264(registry.keyOf(class_2960.method_60654(e.getKey())))
                    .ifPresent(entry -> levels.put(entry, (Integer) e.getValue()));
        return new class_9304(levels);
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_9304 c && c.levels.equals(levels); }

    @Override
    public int hashCode() { return levels.hashCode(); }

    @Override
    public String toString() { return levels.toString(); }

    public static class class_9305 {
        private final Map<class_6880<class_1887>, Integer> levels;

        public class_9305(class_9304 enchantmentsComponent) { levels = new LinkedHashMap<>(enchantmentsComponent.levels); }

        /**
         * Levels above 255 are kept as given here; Minecraft caps them at 255.
         */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, level);
        }

        public class_9304 method_57549() { return new class_9304(levels); }
    }
}
