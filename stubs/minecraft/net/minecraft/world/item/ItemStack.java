// Stand-in for Minecraft's ItemStack: an item with a count and component changes.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ResourceLocation CUSTOM_NAME = ResourceLocation.withDefaultNamespace("custom_name");
    public static final ResourceLocation ITEM_NAME = ResourceLocation.withDefaultNamespace("item_name");

    private final Item item;
    private final int count;
    private DataComponentPatch components = DataComponentPatch.EMPTY;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() { return item; }
    public int getCount() { return count; }
    public void applyComponents(DataComponentPatch patch) { components = components.with(patch); }

    // The value a component is set to, or null.
    public Object get(ResourceLocation component) { return components.changes().getOrDefault(component, Optional.empty()).orElse(null); }

    public Component getHoverName() {
        return get(CUSTOM_NAME) instanceof Component name ? name : get(ITEM_NAME) instanceof Component name ? name : item.getName(this);
    }

    /**
     * Only the hover name and the item's fixed lines; Minecraft also adds lines from the stack's
     * components, such as enchantments and lore.
     */
    public List<Component> getTooltipLines() {
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        lines.addAll(item.getTooltip());
        return lines;
    }
}
