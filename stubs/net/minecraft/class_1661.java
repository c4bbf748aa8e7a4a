// Stand-in for Minecraft's PlayerInventory: 36 slots, the hotbar first; the main hand is slot 0.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.ofSize(36, class_1799.field_8037);
    public final class_1657 field_7546;
    public int selectedSlot = 0;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    @Override public class_1799 method_5438(int slot) { return field_7547.get(slot); }
    @Override public void method_5447(int slot, class_1799 stack) { field_7547.set(slot, stack); }
    /**
     * Counts only the 36 main slots, unlike Minecraft, whose inventory also holds the armour and
     * offhand slots.
     */
    @Override public int method_5439() { return field_7547.size(); }

    /** Puts the stack into matching stacks, then into empty slots; what doesn't fit stays in it. True if some went in. */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
                class_1799 slot = field_7547.get(i);
                if (pass == 0 && !slot.method_7960() && class_1799.method_31577(slot, stack)) {
                    int moved = Math.min(stack.method_7947(), slot.getMaxCount() - slot.method_7947());
                    if (moved <= 0) continue;
                    slot.method_7933(moved);
                    stack.method_7934(moved);
                } else if (pass == 1 && slot.method_7960()) {
                    int moved = Math.min(stack.method_7947(), stack.getMaxCount());
                    class_1799 put = stack.method_7972();
                    put.method_7939(moved);
                    field_7547.set(i, put);
                    stack.method_7934(moved);
                }
            }
        }
        return stack.method_7947() < before;
    }

    /** Puts the stack in; what doesn't fit is dropped at the player's feet. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) field_7546.method_7328(stack, false);
    }
}
