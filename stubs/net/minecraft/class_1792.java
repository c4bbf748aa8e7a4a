// Stand-in for Minecraft's Item: an id and how many stack together.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2960 id;

    public class_1792(class_2960 id) { this.id = id; }

    public class_2960 getId() { return id; }

    /**
     * Guessed from the id here; Minecraft reads a component.
     */
    public int getMaxCount() { return id.path().endsWith("_pickaxe") || id.path().endsWith("_sword") ? 1 : 64; }

    @Override
    public class_1792 asItem() { return this; }

    @Override
    public String toString() { return id.toString(); }
}
