// Stand-in for Minecraft's ServerPlayerEntity: what the player receives (chat, action bar, sounds, teleports)
// is kept and printed by the console as "[NAME] text"; menus open and close as on a server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public int permissionLevel;
    public boolean sneaking;
    public class_2561 screenTitle;
    private int nextSyncId;
    /** Every line this player was shown, as the console prints it. */
    public final List<String> seen = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    @Override public MinecraftServer method_5682() { return server; }
    @Override public boolean method_5687(int level) { return permissionLevel >= level; }
    @Override public boolean method_18276() { return sneaking; }

    public void show(String tag, String text) {
        String line = "[" + method_7334().getName() + tag + "] " + text;
        seen.add(line);
        server.console.accept(line);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) { show(overlay ? " bar" : "", message.getString()); }

    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }

    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { show(" sound", sound.id().toString()); }

    public void method_14251(class_3218 targetWorld, double x, double y, double z, float yaw, float pitch) {
        this.world = targetWorld;
        setPos(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        show(" tp", String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f %s", x, y, z, targetWorld.method_27983().value()));
    }

    /** Opening a menu closes the one open before. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != null) method_7346();
        nextSyncId = nextSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(nextSyncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        screenTitle = factory.getDisplayName();
        return OptionalInt.of(nextSyncId);
    }

    @Override
    public void method_7346() {
        class_1703 handler = field_7512;
        if (handler == null) return;
        field_7512 = null;
        screenTitle = null;
        handler.method_7595(this);
    }

    @Override
    protected void onDeath(class_1282 source) {
        super.onDeath(source);
        class_1297 killer = source.method_5529();
        server.console.accept(method_7334().getName() + (killer != null ? " was slain by " + killer.method_5477().getString() : " died"));
        // The player is revived at once on the same object, and AFTER_RESPAWN gets it as both old
        // and new player; in Minecraft respawn waits for the client and builds a new player
        // object.
        health = 20f; // il réapparaît aussitôt
        for (ServerPlayerEvents.AfterRespawn l : ServerPlayerEvents.AFTER_RESPAWN.listeners()) l.afterRespawn(this, this, false);
    }
}
