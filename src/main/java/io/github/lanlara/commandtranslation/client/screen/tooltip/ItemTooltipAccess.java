/*
 * Returns the tooltip lines that the game's Screen helper builds for an item stack, using the
 * running client instance.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class ItemTooltipAccess {
	private ItemTooltipAccess() {
	}

	static List<Component> lines(ItemStack stack) {
		return Screen.getTooltipFromItem(Minecraft.getInstance(), stack);
	}
}
