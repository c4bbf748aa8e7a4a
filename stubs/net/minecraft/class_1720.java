// Stand-in for Minecraft's AbstractFurnaceScreenHandler: input, fuel and output (slot 2), then the player's.
package net.minecraft;

public class class_1720 extends class_1703 {
    private final class_1277 furnace = new class_1277(3);

    public class_1720(int syncId, class_1661 playerInventory) {
        super(null, syncId);
        for (int i = 0; i < 3; i++) addSlot(new class_1735(furnace, i));
        addPlayerSlots(playerInventory);
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
