// Stand-in for Minecraft's World: its key, its server and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    public final List<class_1297> entities = new ArrayList<>();

    public class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public MinecraftServer getServer() { return server; }

    public class_5321<class_1937> method_27983() { return key; }

    /**
     * Always false; Minecraft reports client worlds.
     */
    public boolean method_8608() { return false; }

    public boolean method_8649(class_1297 entity) { return entities.add(entity); }

    /**
     * Checks positions, not bounding boxes as Minecraft does.
     */
    public <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities)
            if (entityClass.isInstance(e) && box.contains(e.method_23317(), e.method_23318(), e.method_23321())
                    && predicate.test(entityClass.cast(e)))
                found.add(entityClass.cast(e));
        return found;
    }
}
