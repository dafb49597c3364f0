// Stand-in for Minecraft's ItemInput: a parsed item with components, made into stacks.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private static final CommandExceptionType ERROR_STACK_TOO_BIG = new CommandExceptionType() { };

    private final Holder<Item> item;
    private final DataComponentPatch components;

    public ItemInput(Holder<Item> item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    public ItemStack createItemStack(int count, boolean allowOversized) throws CommandSyntaxException {
        // The limit is a fixed 64 here, while the game checks the item's own maximum stack size,
        // so 17 ender pearls pass this check.
        if (!allowOversized && count > 64)
            throw new CommandSyntaxException(ERROR_STACK_TOO_BIG, Component.translatable("arguments.item.overstacked", item.value(), 64), null, -1);
        ItemStack stack = new ItemStack(item.value(), count);
        stack.applyComponents(components);
        return stack;
    }
}
