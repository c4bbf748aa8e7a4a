// Stand-in for Brigadier's CommandDispatcher: parses a typed command through the tree, runs it, suggests words.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(root, new StringReader(input), source, args);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** The suggestions for the last word of the input (what Tab offers). */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        int split = input.lastIndexOf(' ');
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = split < 0 ? root : walk(root, new StringReader(input.substring(0, split)), source, args);
        String remaining = input.substring(split + 1);
        List<String> result = new ArrayList<>();
        if (node == null) return result;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                // Only the typed word is lower-cased; Brigadier lower-cases the literal too, so a
                // literal with capital letters is never suggested here.
                if (child.getName().startsWith(remaining.toLowerCase())) result.add(child.getName());
            } else if (child.getSuggestions() != null) {
                SuggestionsBuilder builder = new SuggestionsBuilder(remaining);
                child.getSuggestions().getSuggestions(new CommandContext<>(source, args), builder);
                for (Suggestion s : builder.buildFuture().join().getList()) result.add(s.getText());
            }
        }
        return result;
    }

    /** The node the whole input leads to, or null; the arguments read on the way go into args. */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
            if (!reader.canRead()) return null;
        }
        int start = reader.getCursor();
        // The first child whose whole remaining path parses wins; Brigadier parses every relevant
        // child and then picks the best result.
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> tried = new HashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (!child.isLiteral()) tried.put(child.getName(), value);
                if (!reader.canRead() || reader.peek() == ' ') {
                    CommandNode<S> end = walk(child, reader, source, tried);
                    if (end != null) { args.putAll(tried); return end; }
                }
            } catch (CommandSyntaxException ignored) {
                // cet enfant ne convient pas : on essaie le suivant
            }
            reader.setCursor(start);
        }
        return null;
    }
}
