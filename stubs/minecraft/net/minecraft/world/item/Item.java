// Stand-in for Minecraft's Item: an item kind, named after its registry id.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final List<Component> tooltip;

    public Item() { this(List.of()); }

    // An item whose tooltip shows these lines below its name (in the game: its attributes, effects and the like).
    public Item(List<Component> tooltip) { this.tooltip = tooltip; }

    public List<Component> getTooltip() { return tooltip; }

    @Override
    public Item asItem() { return this; }

    public String getDescriptionId() { return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item"); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
