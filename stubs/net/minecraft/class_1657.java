// Stand-in for Minecraft's PlayerEntity: profile, inventory, open menu, experience.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    public class_1703 field_7512;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    public int totalExperience;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, 0.5, 64, 0.5);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }
    public class_1661 method_31548() { return inventory; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    @Override
    public class_1799 method_6047() { return inventory.method_5438(inventory.selectedSlot); }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) { inventory.method_5447(inventory.selectedSlot, stack); }

    /**
     * Only the total grows; Minecraft also updates level and progress.
     */
    public void method_7255(int experience) { totalExperience += experience; }

    public boolean method_7270(class_1799 stack) { return inventory.method_7394(stack); }

    /** Drops the stack at the player's feet; it can be picked up again after two seconds. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        // Spawned at the feet with no velocity, and retainOwnership is ignored; Minecraft spawns
        // it near eye height with a throw velocity.
        class_1542 entity = new class_1542(world, x, y, z, stack.method_7972());
        entity.pickupDelay = 40;
        stack.method_7939(0);
        world.method_8649(entity);
        return entity;
    }

    public abstract OptionalInt method_17355(class_3908 factory);

    public abstract void method_7346();

    public abstract void method_17356(class_3414 sound, class_3419 category, float volume, float pitch);

    public abstract void method_7353(class_2561 message, boolean overlay);
}
