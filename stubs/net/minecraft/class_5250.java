// Stand-in for Minecraft's MutableText.
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) { this.text = text; }

    @Override
    public String getString() { return text; }

    @Override
    public boolean equals(Object o) { return o instanceof class_5250 t && t.text.equals(text); }

    @Override
    public int hashCode() { return text.hashCode(); }

    @Override
    public String toString() { return text; }
}
