// Stand-in for NeoForge's ClientCommandHandler: client commands join the connection's command tree and run on the client when sent.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;

public final class ClientCommandHandler {
    private static volatile CommandDispatcher<CommandSourceStack> commands;

    private ClientCommandHandler() { }

    // Posts RegisterClientCommandsEvent with a fresh dispatcher and adds copies of the commands the player can use now to the server's tree.
    public static CommandDispatcher<ClientSuggestionProvider> mergeServerCommands(CommandDispatcher<ClientSuggestionProvider> serverCommands) {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        commands = dispatcher;
        Map<CommandNode<?>, CommandNode<?>> copies = new IdentityHashMap<>();
        copies.put(dispatcher.getRoot(), serverCommands.getRoot());
        for (CommandNode<CommandSourceStack> child : dispatcher.getRoot().getChildren())
            if (child.canUse(source())) serverCommands.getRoot().addChild(ClientboundCommandsPacket.copy(child, copies, node -> source -> node.canUse(source()),
                    ClientCommandHandler::suggestions));
        return serverCommands;
    }

    // A client command's own suggestions, given the client's suggestion source in place of its CommandSourceStack.
    @SuppressWarnings("unchecked")
    private static SuggestionProvider<ClientSuggestionProvider> suggestions(CommandNode<CommandSourceStack> node) {
        return node instanceof ArgumentCommandNode<CommandSourceStack, ?> argument && argument.getCustomSuggestions() != null
                ? (SuggestionProvider<ClientSuggestionProvider>) (SuggestionProvider<?>) argument.getCustomSuggestions() : null;
    }

    // Runs the command on the client if the whole of it is a client command; false sends it to the server.
    public static boolean runCommand(String command) {
        CommandDispatcher<CommandSourceStack> dispatcher = commands;
        if (dispatcher == null) return false;
        CommandSourceStack source = source();
        ParseResults<CommandSourceStack> parse = dispatcher.parse(new StringReader(command), source);
        if (parse.getReader().canRead() || parse.getContext().getLastChild().getCommand() == null) return false;
        try {
            Commands.execute(parse);
        } catch (CommandSyntaxException failure) {
            source.sendFailure(failure.getRawMessage() instanceof Component message ? message : Component.literal(failure.getMessage()));
        } catch (RuntimeException failure) {
            LogManager.getLogger().error("Error executing client command \"{}\"", command, failure);
            source.sendFailure(Component.translatable("command.failed"));
        }
        return true;
    }

    private static CommandSourceStack source() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        return new CommandSourceStack(connection == null ? List.of() : connection.getPlayerNames(), minecraft.gui.getChat()::addMessage);
    }
}
