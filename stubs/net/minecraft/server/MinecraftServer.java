// Stand-in for Minecraft's MinecraftServer: players, user cache, worlds, scoreboard, and tasks run after the current action.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Builds three worlds up front and queues tasks from execute() until runTasks() empties the queue.
 */
public class MinecraftServer implements Executor {
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache = new class_3312();
    private final class_2995 scoreboard = new class_2995();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** Where what the players are shown is printed. */
    public Consumer<String> console = System.out::println;

    public MinecraftServer() {
        for (String id : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
            worlds.put(key, new class_3218(this, key));
        }
    }

    public class_3324 method_3760() { return playerManager; }
    public class_3312 method_3793() { return userCache; }
    public class_2995 method_3845() { return scoreboard; }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public Iterable<class_3218> getWorlds() { return worlds.values(); }

    /**
     * Profiles come only from the user cache, with null when missing, unlike Minecraft, which asks
     * the session server.
     */
    public MinecraftSessionService method_3844() {
        return (uuid, requireSecure) -> userCache.method_14512(uuid).map(ProfileResult::new).orElse(null);
    }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks queued by execute(), as the server thread does once the current action is over. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
