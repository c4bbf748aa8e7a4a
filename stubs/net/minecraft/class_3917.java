// Stand-in for Minecraft's ScreenHandlerType: a kind of menu, with the factory the client builds it by.
package net.minecraft;

public class class_3917<T extends class_1703> {
    /**
     * Null factories: create() throws on these, unlike the game's types.
     */
    public static final class_3917<class_1707> field_18664 = new class_3917<>(null, class_7701.field_40182);
    public static final class_3917<class_1707> field_18665 = new class_3917<>(null, class_7701.field_40182);
    public static final class_3917<class_1707> field_17326 = new class_3917<>(null, class_7701.field_40182);
    public static final class_3917<class_1707> field_18666 = new class_3917<>(null, class_7701.field_40182);
    public static final class_3917<class_1707> field_17327 = new class_3917<>(null, class_7701.field_40182);

    private final class_3918<T> factory;

    public class_3917(class_3918<T> factory, class_7699 requiredFeatures) { this.factory = factory; }

    /** Builds the client's copy of the menu. */
    public T create(int syncId, class_1661 playerInventory) { return factory.create(syncId, playerInventory); }

    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
