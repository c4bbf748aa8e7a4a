// Stand-in for Minecraft's Block: an id, and the item it drops when broken (none for most here).
package net.minecraft;

public class class_2248 {
    private final class_2960 id;

    public class_2248(class_2960 id) { this.id = id; }

    public class_2960 getId() { return id; }

    /** What breaking it drops on the ground: a crop drops its item, other blocks nothing here. */
    public class_1792 getDrop() { return class_1802.field_8162; }
}
