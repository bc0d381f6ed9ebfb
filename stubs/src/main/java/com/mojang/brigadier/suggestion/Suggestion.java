// Stand-in for Brigadier's Suggestion: one completion for a span of the line.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** A completion text replacing a span of the input. */
public record Suggestion(StringRange range, String text) implements Comparable<Suggestion> {
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The input with this suggestion applied. */
    public String apply(String input) {
        if (range.getStart() == 0 && range.getEnd() == input.length()) {
            return text;
        }
        return input.substring(0, range.getStart()) + text + input.substring(range.getEnd());
    }

    @Override
    public int compareTo(Suggestion o) {
        return text.compareTo(o.text);
    }
}
