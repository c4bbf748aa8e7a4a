// Stand-in for Minecraft's GenericContainerScreenHandler: rows of 9 slots over an inventory, then the player's.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new class_1735(inventory, i));
        addPlayerSlots(playerInventory);
    }

    public class_1263 method_7629() { return inventory; }

    /**
     * Always true here; Minecraft asks the inventory whether the player can still use it.
     */
    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = slots.get(index);
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 before = stack.method_7972();
        int own = rows * 9;
        boolean moved = index < own ? insertItem(stack, own, slots.size(), true) : insertItem(stack, 0, own, false);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        return before;
    }
}
