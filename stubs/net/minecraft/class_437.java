// Stand-in for Minecraft's Screen.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;

public abstract class class_437 {
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793 = new class_327();
    public final Event<ScreenEvents.Remove> removeEvent = new Event<>();

    /** Opens the screen on that client at that size, as the game does: BEFORE_INIT, then init(). */
    public final void init(class_310 client, int width, int height) {
        for (ScreenEvents.BeforeInit l : ScreenEvents.BEFORE_INIT.listeners()) l.beforeInit(client, this, width, height);
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        // Fabric's AFTER_INIT event is not fired here, unlike the game, where it follows init().
        method_25426();
    }

    /** Closes the screen: its remove listeners are told. */
    public final void removed() {
        for (ScreenEvents.Remove l : removeEvent.listeners()) l.onRemove(this);
    }

    protected void method_25426() {}

    public boolean method_25421() { return true; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
}
