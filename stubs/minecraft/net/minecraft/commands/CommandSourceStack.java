// Stand-in for Minecraft's CommandSourceStack: who runs a command, the players it can name, and where its feedback goes.
package net.minecraft.commands;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final Collection<String> players;
    private final Consumer<Component> output;

    public CommandSourceStack(Collection<String> players, Consumer<Component> output) {
        this.players = players;
        this.output = output;
    }

    @Override
    public Collection<String> getOnlinePlayerNames() { return players; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { output.accept(message.get()); }

    public void sendFailure(Component message) { output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
}
