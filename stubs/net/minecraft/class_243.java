// Stand-in for Minecraft's Vec3d.
package net.minecraft;

public record class_243(double x, double y, double z) {
    public double method_1022(class_243 vec) {
        double dx = x - vec.x, dy = y - vec.y, dz = z - vec.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
