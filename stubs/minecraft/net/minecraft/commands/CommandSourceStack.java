// Stand-in for Minecraft's CommandSourceStack: source type of client commands (no members used).
package net.minecraft.commands;

public class CommandSourceStack { }
