// Stand-in for Minecraft's Attribute: an entity attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {
    public String getDescriptionId() { return descriptionId; }
}
