// Stand-in for Minecraft's BannerPatternsComponent (only the default, no pattern, is used).
package net.minecraft;

public final class class_9307 {
    public static final class_9307 field_49404 = new class_9307();

    private class_9307() {}
}
