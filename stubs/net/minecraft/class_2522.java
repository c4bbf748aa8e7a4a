// Stand-in for Minecraft's StringNbtReader: parses the SNBT that class_2487 prints.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public final class class_2522 {
    private class_2522() {}

    public static class_2487 method_10718(String string) throws CommandSyntaxException {
        StringReader reader = new StringReader(string.trim());
        if (!(readValue(reader) instanceof class_2487 compound) || reader.canRead())
            throw new CommandSyntaxException("Expected a compound tag: " + string);
        return compound;
    }

    private static Object readValue(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead()) throw new CommandSyntaxException("Expected value");
        char c = reader.peek();
        if (c == '{') {
            reader.skip();
            class_2487 compound = new class_2487();
            while (reader.canRead() && reader.peek() != '}') {
                String key = reader.readString();
                expect(reader, ':');
                compound.put(key, readValue(reader));
                // A missing comma between entries is accepted here; Minecraft's reader rejects it.
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            expect(reader, '}');
            return compound;
        }
        if (c == '[') {
            reader.skip();
            List<Object> list = new ArrayList<>();
            while (reader.canRead() && reader.peek() != ']') {
                list.add(readValue(reader));
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            expect(reader, ']');
            return list;
        }
        if (c == '"' || c == '\'') return reader.readString();
        String word = reader.readUnquotedString();
        // Only plain integers become numbers here; Minecraft also reads suffixed and decimal
        // numbers such as 1b or 2.5, and true or false as bytes.
        return word.matches("-?\\d+") ? Integer.valueOf(word) : word;
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) throw new CommandSyntaxException("Expected '" + c + "'");
        reader.skip();
    }
}
