/*
 * Looks up a display name for a registry value id, but only for the value types "potion" and
 * "enchantment"; it returns null for any other type and for an id that is not found.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import io.github.lanlara.commandtranslation.client.ClientPlatform;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryValueNames {
    private RegistryValueNames() {}

    public static Component name(String valueType, ResourceLocation id) {
        // A potion has no name of its own here, so the code builds a potion item stack holding
        // that potion and uses the stack's hover name.
        if (valueType.equals("potion")) {
            return BuiltInRegistries.POTION.get(id)
                    .map(reference -> PotionContents.createItemStack(Items.POTION, reference).getHoverName())
                    .orElse(null);
        }
        if (valueType.equals("enchantment")) {
            // The enchantment registry comes through ClientPlatform; if that registry is null, or
            // the value is not an Enchantment, the result is null.
            Registry<?> enchantments = ClientPlatform.registry("minecraft:enchantment");
            return enchantments == null ? null : enchantments.getOptional(id)
                    .map(value -> value instanceof Enchantment enchantment ? enchantment.description() : null)
                    .orElse(null);
        }
        return null;
    }
}
