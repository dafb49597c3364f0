// Stand-in for Minecraft's ClientPacketListener: the client's connection to a world.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundUpdateTagsPacket;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.client.ClientCommandHandler;

/**
 * Outgoing chat goes out as the bare message, with no timestamp, salt or signature, unlike the
 * game, which signs chat messages before it sends them.
 */
public class ClientPacketListener {
    private final Consumer<Packet> connection;
    private final RegistryAccess.Frozen registryAccess;
    private final ClientSuggestionProvider suggestionsProvider = new ClientSuggestionProvider(this);
    private CommandDispatcher<ClientSuggestionProvider> commands = new CommandDispatcher<>();
    private List<String> playerNames = List.of();

    // connection carries packets to the server; registryAccess has the built-in and the server's registries.
    public ClientPacketListener(Consumer<Packet> connection, RegistryAccess.Frozen registryAccess) {
        this.connection = connection;
        this.registryAccess = registryAccess;
    }

    public CommandDispatcher<ClientSuggestionProvider> getCommands() { return commands; }
    public ClientSuggestionProvider getSuggestionsProvider() { return suggestionsProvider; }
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public Collection<String> getPlayerNames() { return playerNames; }
    public void send(Packet packet) { connection.accept(packet); }

    // A client command (NeoForge) runs here; anything else goes to the server.
    public void sendCommand(String command) {
        if (!ClientCommandHandler.runCommand(command)) send(new ServerboundChatCommandPacket(command));
    }

    public void sendChat(String message) { send(new ServerboundChatPacket(message)); }

    // A command run without the chat box (a click in chat, for example).
    public void sendUnattendedCommand(String command, Screen screen) { send(new ServerboundChatCommandPacket(command)); }

    // The server's command tree, with the client commands added by NeoForge.
    public void handleCommands(ClientboundCommandsPacket packet) {
        commands = ClientCommandHandler.mergeServerCommands(new CommandDispatcher<>(packet.getRoot()));
    }

    public void handlePlayerInfoUpdate(Collection<String> names) { playerNames = List.copyOf(names); }

    public void handleSystemChat(ClientboundSystemChatPacket packet) { Minecraft.getInstance().gui.getChat().addMessage(packet.content()); }

    // Replaces the tags of each registry named in the packet.
    public void handleUpdateTags(ClientboundUpdateTagsPacket packet) {
        registryAccess.registries().forEach(entry -> bindTags(entry.value(), packet.tags().get(entry.key().location())));
    }

    private static <T> void bindTags(Registry<T> registry, Map<ResourceLocation, List<ResourceLocation>> tags) {
        if (tags == null || !(registry instanceof MappedRegistry<T> mapped)) return;
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        tags.forEach((tag, ids) -> bound.put(TagKey.create(registry.key(), tag),
                ids.stream().flatMap(id -> registry.get(id).stream()).<Holder<T>>map(reference -> reference).toList()));
        mapped.bindTags(bound);
    }
}
