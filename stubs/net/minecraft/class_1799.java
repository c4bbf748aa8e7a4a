// Stand-in for Minecraft's ItemStack: an item, a count and data components; its codec writes NBT.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    public static final Codec<class_1799> field_24671 = new Codec<>() {
        // Ignores ops and always yields a class_2487; Minecraft's codec encodes through whichever
        // ops it is given.
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error("Empty stack");
            class_2487 nbt = new class_2487();
            nbt.put("id", stack.item.getId().toString());
            nbt.put("count", stack.count);
            if (!stack.components.isEmpty()) {
                class_2487 components = new class_2487();
                stack.components.forEach((type, value) -> components.put(type.id(), type.encode(value)));
                nbt.put("components", components);
            }
            return DataResult.success((T) nbt);
        }

        // Accepts only a class_2487 input, whatever the ops; Minecraft's codec reads through the
        // given ops.
        @Override
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof class_2487 nbt) || !(nbt.get("id") instanceof String id)) return DataResult.error("Not an item stack");
            class_2960 key = class_2960.method_60654(id);
            if (!class_7923.field_41178.method_10250(key)) return DataResult.error("Unknown item " + id);
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(key),
                    nbt.get("count") instanceof Integer count ? count : 1);
            if (nbt.get("components") instanceof class_2487 components)
                for (Map.Entry<String, Object> e : components.entries().entrySet()) {
                    class_9331<?> type = class_9334.BY_ID.get(e.getKey());
                    if (type != null) stack.components.put(type, type.decode(e.getValue()));
                }
            return DataResult.success(stack);
        }
    };

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public class_1792 getItem() { return method_7960() ? class_1802.field_8162 : item; }
    public class_1792 method_7909() { return getItem(); }
    /**
     * Reads only the item; Minecraft reads the max stack size component, which a single stack can
     * override.
     */
    public int getMaxCount() { return item.getMaxCount(); }

    public static boolean method_31577(class_1799 stack, class_1799 otherStack) {
        return stack.getItem() == otherStack.getItem() && stack.components.equals(otherStack.components);
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public void method_7934(int amount) { method_7939(count - amount); }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public boolean method_31574(class_1792 item) { return getItem() == item; }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        boolean none = value == null || value.equals(class_9304.field_49385) || value == class_9307.field_49404; // valeur par défaut
        return (T) (none ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public Map<class_9331<?>, Object> components() { return components; }

    @Override
    public String toString() {
        return getItem().getId() + " x" + method_7947();
    }
}
