// Stand-in for Minecraft's ServerboundCommandSuggestionPacket: asks the server to complete a command.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundCommandSuggestionPacket(int id, String command) implements Packet { }
