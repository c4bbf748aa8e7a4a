// Stand-in for Minecraft's EntityAttributeModifier.
package net.minecraft;

public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {
    public enum class_1323 {
        field_6328, field_6330, field_6331
    }

    @Override
    public String toString() {
        String op = switch (comp_2450) { case field_6328 -> "add"; case field_6330 -> "multiplied base"; case field_6331 -> "multiplied total"; };
        return comp_2447 + " " + (comp_2449 >= 0 ? "+" : "") + Math.round(comp_2449 * 1000) / 1000.0 + " " + op;
    }
}
