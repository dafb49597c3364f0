// Stand-in for Minecraft's EntityType: an entity kind, named after its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class EntityType<T extends Entity> {
    public String getDescriptionId() { return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity"); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }
}
