// Stand-in for Brigadier (com.mojang.brigadier): a user-facing text, such as an error or tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
