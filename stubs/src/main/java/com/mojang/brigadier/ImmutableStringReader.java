// Stand-in for Brigadier's ImmutableStringReader: the read-only view of a StringReader.
package com.mojang.brigadier;

/** Read-only view of a reader: its string and cursor. */
public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
