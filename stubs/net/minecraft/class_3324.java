// Stand-in for Minecraft's PlayerManager: the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public void add(class_3222 player) { players.put(player.method_5667(), player); }
    public void remove(class_3222 player) { players.remove(player.method_5667()); }

    public class_3222 method_14602(UUID uuid) { return players.get(uuid); }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players.values()) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * A copy here; Minecraft returns its own live list of players.
     */
    public List<class_3222> method_14571() { return new ArrayList<>(players.values()); }
}
