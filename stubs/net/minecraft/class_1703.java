// Stand-in for Minecraft's ScreenHandler: the slots of a menu, the cursor stack, the default clicks, synced properties.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final int field_7763;
    private final class_3917<?> type;
    public final List<class_1735> slots = new ArrayList<>();
    private final List<class_3913> properties = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> getType() { return type; }
    public List<class_3913> getProperties() { return properties; }
    public class_1799 getCursorStack() { return cursorStack; }

    protected class_1735 addSlot(class_1735 slot) {
        slot.id = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's 27 main slots then the 9 of the hotbar, as every menu shows them below its own. */
    protected void addPlayerSlots(class_1661 playerInventory) {
        for (int i = 9; i < 36; i++) addSlot(new class_1735(playerInventory, i));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(playerInventory, i));
    }

    protected void method_17360(class_3913 propertyDelegate) { properties.add(propertyDelegate); }

    public abstract boolean method_7597(class_1657 player);

    public class_1735 method_7611(int index) { return slots.get(index); }

    public boolean method_7604(class_1657 player, int id) { return false; }

    /** Closing gives back what the cursor holds. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960() && !player.method_31548().method_7394(cursorStack)) player.method_7328(cursorStack, false);
        cursorStack = class_1799.field_8037;
    }

    /** A plain click takes, puts, merges or swaps with the cursor; a quick move sends the stack to the other part. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        class_1735 slot = slots.get(slotIndex);
        if (actionType == class_1713.QUICK_MOVE) {
            for (int guard = 0; guard < 64; guard++) {
                class_1799 moved = method_7601(player, slotIndex);
                if (moved.method_7960() || !class_1799.method_31577(moved, slot.method_7677())) break;
            }
            return;
        }
        // The button is ignored here, so every click acts as a left click; in Minecraft a right
        // click takes or places half, or one.
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            cursorStack = inSlot;
            slot.method_53512(class_1799.field_8037);
        } else if (!slot.canInsert(cursorStack)) {
            return;
        } else if (inSlot.method_7960()) {
            slot.method_53512(cursorStack);
            cursorStack = class_1799.field_8037;
        } else if (class_1799.method_31577(inSlot, cursorStack)) {
            int moved = Math.min(cursorStack.method_7947(), inSlot.getMaxCount() - inSlot.method_7947());
            inSlot.method_7933(moved);
            cursorStack.method_7934(moved);
            if (cursorStack.method_7960()) cursorStack = class_1799.field_8037;
        } else {
            slot.method_53512(cursorStack);
            cursorStack = inSlot;
        }
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** Nothing to send here: the console reads the menu from the server side directly. */
    public void method_7623() {}

    /** Moves the stack into the slots start..end-1 (merging first, then into empty slots). True if any of it moved. */
    protected boolean insertItem(class_1799 stack, int start, int end, boolean fromLast) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int k = 0; k < end - start && !stack.method_7960(); k++) {
                class_1735 slot = slots.get(fromLast ? end - 1 - k : start + k);
                class_1799 there = slot.method_7677();
                if (pass == 0 && !there.method_7960() && class_1799.method_31577(there, stack)) {
                    int moved = Math.min(stack.method_7947(), there.getMaxCount() - there.method_7947());
                    if (moved <= 0) continue;
                    there.method_7933(moved);
                    stack.method_7934(moved);
                } else if (pass == 1 && there.method_7960() && slot.canInsert(stack)) {
                    // Puts the whole stack into the empty slot whatever its size, unlike
                    // Minecraft, which caps it at the slot's limit.
                    slot.method_53512(stack.method_7972());
                    stack.method_7939(0);
                }
            }
        }
        return stack.method_7947() < before;
    }
}
