// Stand-in for Minecraft's ClientboundUpdateTagsPacket: the server's tags, registry id -> tag id -> value ids.
package net.minecraft.network.protocol.common;

import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

/**
 * Keys are identifiers here; the game sends tag members as numeric registry ids.
 */
public record ClientboundUpdateTagsPacket(Map<ResourceLocation, Map<ResourceLocation, List<ResourceLocation>>> tags) implements Packet { }
