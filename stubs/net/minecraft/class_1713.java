// Stand-in for Minecraft's SlotActionType.
package net.minecraft;

public enum class_1713 {
    /**
     * Only two of Minecraft's seven action types.
     */
    PICKUP, QUICK_MOVE
}
