// Stand-in for Minecraft's ScreenHandlerContext (a menu opened away from any block).
package net.minecraft;

public interface class_3914 {
    class_3914 field_17304 = new class_3914() {};
}
