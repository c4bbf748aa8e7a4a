// Stand-in for Minecraft's Window (none is ever opened here).
package net.minecraft;

public class class_1041 {
    /**
     * Always 0 here; the game returns a window handle.
     */
    public long method_4490() { return 0L; }
}
