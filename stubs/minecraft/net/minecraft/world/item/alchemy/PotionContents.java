// Stand-in for Minecraft's PotionContents: the potion of a potion item, which also names it.
package net.minecraft.world.item.alchemy;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final ResourceLocation COMPONENT = ResourceLocation.withDefaultNamespace("potion_contents");

    // The stack is named item.<id>.effect.<potion name>.
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        Component name = Component.translatable(item.getDescriptionId() + ".effect." + potion.value().name());
        // Also sets item_name; Minecraft stores only the potion contents and derives the name from
        // them.
        stack.applyComponents(new DataComponentPatch(Map.of(COMPONENT, Optional.of(new PotionContents(Optional.of(potion))),
                ItemStack.ITEM_NAME, Optional.of(name))));
        return stack;
    }
}
