// Stand-in for Minecraft's ServerboundChatPacket: a chat message sent to the server.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Only the text; the game's packet also carries a timestamp, salt and signature.
 */
public record ServerboundChatPacket(String message) implements Packet { }
