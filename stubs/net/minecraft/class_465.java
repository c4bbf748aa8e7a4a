// Stand-in for Minecraft's HandledScreen: a screen over a menu.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    private final T handler;
    protected final class_2561 title;
    protected int field_2792 = 176;
    protected int field_2779 = 166;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        this.handler = handler;
        this.title = title;
    }

    public T method_17577() { return handler; }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the background layer is drawn here; Minecraft also draws the slots, their items and
        // the labels.
        method_2389(context, delta, mouseX, mouseY);
    }
}
