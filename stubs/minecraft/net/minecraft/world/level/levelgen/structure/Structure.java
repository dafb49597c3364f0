// Stand-in for Minecraft's Structure: a value of the server's worldgen/structure registry (no members used).
package net.minecraft.world.level.levelgen.structure;

public class Structure { }
