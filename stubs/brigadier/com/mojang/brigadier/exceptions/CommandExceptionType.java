// Stand-in for Brigadier (com.mojang.brigadier): marker for the kind of a CommandSyntaxException.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
