// Stand-in for Minecraft's Registry: values by id, in the order they were registered.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> values = new LinkedHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) { this.key = key; }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // A repeated id replaces the earlier entry here; Minecraft's registry rejects a duplicate
        // key.
        registry.values.put(id, entry);
        return entry;
    }

    public boolean method_10250(class_2960 id) { return values.containsKey(id); }

    public T method_10223(class_2960 id) { return values.get(id); }

    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
        T value = values.get(key.value());
        return value == null ? Optional.empty() : Optional.of(new class_6880.class_6883<>(key, value));
    }

    public class_5321<T> keyOf(class_2960 id) { return new class_5321<>(key.value(), id); }

    public Map<class_2960, T> entries() { return values; }
}
