// Stand-in for Minecraft's BlockItem: an item that places a block when used on one.
package net.minecraft;

public class class_1747 extends class_1792 {
    public class_1747(class_2960 id) { super(id); }
}
