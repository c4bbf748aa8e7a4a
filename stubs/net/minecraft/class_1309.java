// Stand-in for Minecraft's LivingEntity: health, status effects, attributes, damage and death.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    public float health = 20f;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();

    protected class_1309(class_1937 world, double x, double y, double z) { super(world, x, y, z); }

    public Map<class_6880<class_1291>, class_1293> getEffects() { return effects; }
    public Map<class_6880<class_1320>, class_1324> getAttributes() { return attributes; }

    /** A new effect replaces the old one when it is stronger, or as strong and longer. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.getEffectType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        effects.put(effect.getEffectType(), effect);
        return true;
    }

    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }

    /**
     * Creates a missing attribute, where the game gives null for one the entity lacks.
     */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    public abstract class_1799 method_6047();

    /** The stack in that hand (there is only the main hand here). */
    public class_1799 method_5998(class_1268 hand) { return method_6047(); }

    public abstract void method_6122(class_1268 hand, class_1799 stack);

    public void tickEffects() {
        for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext(); )
            if (!it.next().tick()) it.remove();
    }

    /** Hurts it, as the game does: ALLOW_DAMAGE may stop it, AFTER_DAMAGE follows, and death when no health is left. */
    public boolean damage(class_1282 source, float amount) {
        for (ServerLivingEntityEvents.AllowDamage l : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners())
            if (!l.allowDamage(this, source, amount)) return false;
        // Unlike the game, no armor or resistance applies and nothing is blocked.
        float taken = Math.min(amount, health);
        health -= taken;
        for (ServerLivingEntityEvents.AfterDamage l : ServerLivingEntityEvents.AFTER_DAMAGE.listeners())
            l.afterDamage(this, source, amount, taken, false);
        if (health <= 0) onDeath(source);
        return true;
    }

    protected void onDeath(class_1282 source) {
        effects.clear();
        for (ServerLivingEntityEvents.AfterDeath l : ServerLivingEntityEvents.AFTER_DEATH.listeners()) l.afterDeath(this, source);
        world.entities.remove(this);
    }

    @Override
    public void method_5768() { damage(new class_1282(null), Float.MAX_VALUE); }
}
