// Stand-in for Minecraft's ComponentType: an id and how its value is written to NBT and read back.
package net.minecraft;

import java.util.function.Function;

public final class class_9331<T> {
    private final String id;
    private final Function<T, Object> encoder;
    private final Function<Object, T> decoder;

    public class_9331(String id, Function<T, Object> encoder, Function<Object, T> decoder) {
        this.id = id;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public String id() { return id; }

    @SuppressWarnings("unchecked")
    public Object encode(Object value) { return encoder.apply((T) value); }

    public T decode(Object nbt) { return decoder.apply(nbt); }

    @Override
    public String toString() { return id; }
}
