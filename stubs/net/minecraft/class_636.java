// Stand-in for Minecraft's ClientPlayerInteractionManager: a button click goes to the server's open menu.
package net.minecraft;

public class class_636 {
    private final class_3222 serverPlayer;

    public class_636(class_3222 serverPlayer) { this.serverPlayer = serverPlayer; }

    public void method_2900(int syncId, int buttonId) {
        class_1703 handler = serverPlayer.field_7512;
        if (handler != null && handler.field_7763 == syncId) handler.method_7604(serverPlayer, buttonId);
        serverPlayer.method_5682().runTasks();
    }
}
