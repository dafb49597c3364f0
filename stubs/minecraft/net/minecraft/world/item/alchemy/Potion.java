// Stand-in for Minecraft's Potion: a potion kind with its base name (swiftness for long_swiftness).
package net.minecraft.world.item.alchemy;

public record Potion(String name) { }
