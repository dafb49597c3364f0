// Stand-in for Brigadier (com.mojang.brigadier): read-only view of a StringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    int getTotalLength();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
