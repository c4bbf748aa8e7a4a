// Stand-in for Minecraft's MinecraftClient: a player, a mouse, the link to the server, and no window.
package net.minecraft;

public class class_310 {
    public final class_636 field_1761;
    public final class_312 field_1729 = new class_312();
    public final class_746 field_1724 = new class_746();

    public class_310(class_3222 serverPlayer) { this.field_1761 = new class_636(serverPlayer); }

    /**
     * Always null here, unlike the game.
     */
    public class_1041 method_22683() { return null; }
}
