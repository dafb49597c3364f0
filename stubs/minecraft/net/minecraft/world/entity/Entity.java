// Stand-in for Minecraft's Entity: only a type argument of EntityType here.
package net.minecraft.world.entity;

public abstract class Entity { }
