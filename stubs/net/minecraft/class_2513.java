// Stand-in for Minecraft's StemBlock (pumpkin and melon stems).
package net.minecraft;

public class class_2513 extends class_2261 {
    public class_2513(class_2960 id) { super(id); }
}
