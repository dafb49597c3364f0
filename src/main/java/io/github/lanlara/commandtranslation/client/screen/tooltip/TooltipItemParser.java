/*
 * Parses item command syntax, an item id with optional components, into a one-item ItemStack using
 * the registries of the current server connection. It returns null when there is no connection or
 * when the input is incomplete or invalid.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.world.item.ItemStack;

public final class TooltipItemParser {
	private TooltipItemParser() {
	}

	public static ItemStack parse(String input) {
		StringReader reader = new StringReader(input);
		try {
			ClientPacketListener connection = Minecraft.getInstance().getConnection();
			// The registries come from the connection, so without a joined world nothing parses.
			if (connection == null) {
				return null;
			}
			ItemParser.ItemResult result = new ItemParser(connection.registryAccess()).parse(reader);
			return new ItemInput(result.item(), result.components()).createItemStack(1, false);
		} catch (CommandSyntaxException incompleteOrInvalid) {
			return null;
		}
	}
}
