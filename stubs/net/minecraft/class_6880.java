// Stand-in for Minecraft's RegistryEntry: a registered value with its key.
package net.minecraft;

public interface class_6880<T> {
    class_5321<T> key();

    T value();

    record class_6883<T>(class_5321<T> key, T value) implements class_6880<T> {
        /**
         * Only the id, unlike the game's key-and-value form.
         */
        @Override
        public String toString() { return key.value().toString(); }
    }
}
