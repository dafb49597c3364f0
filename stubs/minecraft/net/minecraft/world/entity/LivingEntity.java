// Stand-in for Minecraft's LivingEntity: only a type argument of EntityType here.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity { }
