// Stand-in for Minecraft's ForgingScreenHandler: two input slots, one output, then the player's.
package net.minecraft;

public abstract class class_4861 extends class_1703 {
    protected final class_1277 input = new class_1277(2);
    protected final class_1277 output = new class_1277(1);
    protected final class_1657 player;

    protected class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context) {
        super(type, syncId);
        this.player = playerInventory.field_7546;
        addSlot(new class_1735(input, 0));
        addSlot(new class_1735(input, 1));
        addSlot(new class_1735(output, 0) {
            @Override
            public boolean canInsert(class_1799 stack) { return false; }
        });
        addPlayerSlots(playerInventory);
    }

    protected abstract boolean method_24927(class_1657 player, boolean present);

    protected abstract boolean method_24925(class_2680 state);

    public abstract void method_24928();

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

    /** Closing gives the inputs back to the player. */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        for (int i = 0; i < 2; i++) {
            class_1799 stack = input.method_5438(i);
            if (!stack.method_7960() && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
            input.method_5447(i, class_1799.field_8037);
        }
    }
}
