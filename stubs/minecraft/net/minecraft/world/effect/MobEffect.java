// Stand-in for Minecraft's MobEffect: a status effect, named after its registry id.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class MobEffect {
    public String getDescriptionId() { return BuiltInRegistries.MOB_EFFECT.getKey(this).toLanguageKey("effect"); }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }
}
