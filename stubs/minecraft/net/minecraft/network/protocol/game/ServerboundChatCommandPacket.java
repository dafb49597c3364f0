// Stand-in for Minecraft's ServerboundChatCommandPacket: a command, without '/', sent to the server.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet { }
