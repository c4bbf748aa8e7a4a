// Stand-in for Minecraft's EntityAttributeInstance: a base value and its modifiers by id.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute) { this.attribute = attribute; }

    public class_6880<class_1320> getAttribute() { return attribute; }
    public Collection<class_1322> getModifiers() { return modifiers.values(); }

    public void method_26837(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }

    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    /** Base, plus the added values, times the multiplied base, times each multiplied total. */
    public double getValue() {
        // Always the attribute's default, since this stub has no settable base value, unlike
        // Minecraft.
        double base = attribute.value().defaultValue();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
        double value = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += base * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1 + m.comp_2449();
        // Returned unclamped; Minecraft clamps the result to the attribute's range.
        return value;
    }
}
