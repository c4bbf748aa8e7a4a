// Stand-in for Minecraft's AnvilScreenHandler: the typed name goes onto the output.
package net.minecraft;

public class class_1706 extends class_4861 {
    private String newItemName = "";

    public class_1706(int syncId, class_1661 inventory, class_3914 context) {
        super(null, syncId, inventory, context);
    }

    public boolean method_7625(String newItemName) {
        this.newItemName = newItemName;
        method_24928();
        return true;
    }

    /**
     * Always true here; Minecraft lets the output be taken only in creative mode or with enough
     * experience levels for the cost.
     */
    @Override
    protected boolean method_24927(class_1657 player, boolean present) { return true; }

    @Override
    protected boolean method_24925(class_2680 state) { return true; }

    /**
     * Only renames a copy of input 0; Minecraft also merges in the second slot and charges levels.
     */
    @Override
    public void method_24928() {
        class_1799 result = input.method_5438(0).method_7972();
        if (!result.method_7960() && !newItemName.isBlank())
            result.method_57379(class_9334.field_49631, class_2561.method_43470(newItemName));
        output.method_5447(0, result);
    }
}
