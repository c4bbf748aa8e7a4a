// Stand-in for Minecraft's Entity: a world, a position, a name or custom name, command tags, an age.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    public int field_6012;
    protected UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    protected double x, y, z;
    protected float yaw, pitch;
    private class_2561 customName;
    private final Set<String> commandTags = new HashSet<>();

    public class_1297(class_1937 world, double x, double y, double z) {
        this.world = world;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setWorld(class_1937 world) { this.world = world; }

    public void setCustomName(class_2561 name) { this.customName = name; }

    public class_2561 method_5797() { return customName; }
    /**
     * Without a custom name this gives a fixed text, while Minecraft falls back to the entity
     * type's name.
     */
    public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43470("entity"); }
    public Set<String> method_5752() { return commandTags; }
    public UUID method_5667() { return uuid; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.getServer(); }
    public class_5455 method_56673() { return class_5455.INSTANCE; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31479() { return (int) Math.floor(z); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public boolean method_5687(int permissionLevel) { return false; }
    /**
     * Fixed false here; Minecraft reads it from the entity's tracked state.
     */
    public boolean method_18276() { return false; }
    public void method_43496(class_2561 message) {}

    public double method_5858(class_1297 entity) {
        double dx = x - entity.x, dy = y - entity.y, dz = z - entity.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void method_5768() { world.entities.remove(this); }
}
