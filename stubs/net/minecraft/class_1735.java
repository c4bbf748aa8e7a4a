// Stand-in for Minecraft's Slot: one place of an inventory shown in a menu.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public int id;

    public class_1735(class_1263 inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    public class_1799 method_7677() { return inventory.method_5438(index); }

    public void method_53512(class_1799 stack) { inventory.method_5447(index, stack); }

    public boolean canInsert(class_1799 stack) { return true; }
}
