// Stand-in for Minecraft's NbtCompound: named values (strings, ints, lists, compounds), printed as SNBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) { values.put(key, value); }
    public Object get(String key) { return values.get(key); }
    public Map<String, Object> entries() { return values; }

    @Override
    public String toString() { return write(this); }

    private static String write(Object value) {
        if (value instanceof class_2487 c) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : c.values.entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : quote(e.getKey()))
                        .append(':').append(write(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : list) sb.append(sb.length() > 1 ? "," : "").append(write(o));
            return sb.append(']').toString();
        }
        if (value instanceof Integer i) return i.toString();
        // Always uses double quotes; Minecraft's SNBT switches to single quotes when the text
        // holds a double quote.
        return quote(String.valueOf(value));
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
