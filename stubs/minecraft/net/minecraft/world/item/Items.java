// Stand-in for Minecraft's Items: the game's items, registered when this class loads.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /**
     * Only the potion is registered, unlike the game, which registers every item here.
     */
    public static final Item POTION = register("potion", new Item());

    private Items() { }

    public static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
