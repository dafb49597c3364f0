// Stand-in for Minecraft's Enchantment: a value of the server's enchantment registry, with its name.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) { }
