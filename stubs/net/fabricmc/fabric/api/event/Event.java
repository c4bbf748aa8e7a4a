// Stand-in for Fabric API's Event: holds its listeners; the host fires them in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();

    public Event() { ALL.add(this); }

    public void register(T listener) { listeners.add(listener); }

    /** The listeners, in the order they were registered (a copy: a listener may register another). */
    public List<T> listeners() { return List.copyOf(listeners); }

    /** A new host starts with no listener on any event. */
    public static void clearAll() { for (Event<?> e : ALL) e.listeners.clear(); }
}
