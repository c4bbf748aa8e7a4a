// Stand-in for Minecraft's ServerCommandSource: who runs a command (a player, or the server itself).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_44023() { return player; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer method_9211() { return server; }

    public void method_45068(class_2561 message) {
        if (player != null) player.method_43496(message);
        else server.console.accept("[Server] " + message.getString());
    }

    /**
     * Flattens to plain text behind §c; Minecraft keeps the message and styles it red.
     */
    public void method_9213(class_2561 message) { method_45068(class_2561.method_43470("§c" + message.getString())); }
}
