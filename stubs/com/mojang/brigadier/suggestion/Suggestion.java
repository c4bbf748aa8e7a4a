// Stand-in for Brigadier's Suggestion.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

/**
 * No StringRange here.
 */
public record Suggestion(String text, Message tooltip) {
    public String getText() { return text; }
}
