/*
 * Queues outgoing commands and chat messages and passes each, in order, to its own send callback.
 * An entry is only handled once the entry before it has finished. Each entry records the language
 * and config instances current when it was queued. A command is dropped with a "cancelled" message
 * if the connection, the language or the config has changed by its turn; chat is dropped only on a
 * connection change. Commands with localized input enabled are first translated and resolved
 * asynchronously, and their canonical text is sent from a completion handler run on the Minecraft
 * executor.
 */
package io.github.lanlara.commandtranslation.client.command;

import com.mojang.brigadier.CommandDispatcher;

import io.github.lanlara.commandtranslation.CommandTranslation;
import io.github.lanlara.commandtranslation.client.command.candidate.LocalizedInput;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.screen.ClientScreenAccess;

import java.util.ArrayDeque;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.locale.Language;

/** Sends to the current connection in FIFO order, waiting for each localized value resolution. */
public final class CommandSendQueue {
    /**
     * The language and config are later compared by identity with the current instances; `command`
     * is false for chat.
     */
    private record Pending(String text, Consumer<String> send, Language language, ClientConfig config, boolean command) {}

    private final ArrayDeque<Pending> commands = new ArrayDeque<>();
    /**
     * Stays true while the head entry is being handled, including the asynchronous wait, so a new
     * send only queues its entry and does not start a second processing chain.
     */
    private boolean running;

    public void send(ClientPacketListener owner, String command, Consumer<String> original) {
        commands.addLast(new Pending(command, original, Language.getInstance(), ClientConfig.current(), true));
        if (!running) advance(owner);
    }

    public void sendChat(ClientPacketListener owner, String message, Consumer<String> original) {
        commands.addLast(new Pending(message, original, Language.getInstance(), ClientConfig.current(), false));
        if (!running) advance(owner);
    }

    private void advance(ClientPacketListener owner) {
        Pending pending = commands.peekFirst();
        if (pending == null) {
            running = false;
            return;
        }
        running = true;
        Minecraft minecraft = Minecraft.getInstance();
        // Chat entries skip the language and config check and are cancelled only when the
        // connection has changed.
        if (minecraft.getConnection() != owner
                || (pending.command() && (pending.language() != Language.getInstance() || pending.config() != ClientConfig.current()))) {
            commands.removeFirst();
            ClientScreenAccess.message(MinecraftText.translatable("command_translation.input.cancelled"));
            // Each recursive call removes one entry, so the recursion ends once the queue is
            // empty.
            advance(owner);
            return;
        }
        // Translation applies only to commands, and only when both the `enabled` and
        // `localizedInput` config flags are set.
        boolean localInput = pending.command() && pending.config().enabled && pending.config().localizedInput;
        if (!localInput) {
            // The finally block advances the queue even if the callback throws; the exception
            // still propagates after the later entries have been handled.
            try {
                pending.send().accept(pending.text());
            } finally {
                commands.removeFirst();
                advance(owner);
            }
            return;
        }
        CommandDispatcher<ClientSuggestionProvider> dispatcher = owner.getCommands();
        ClientSuggestionProvider source = owner.getSuggestionsProvider();
        // On an already completed future, thenApply runs the translation right away on this
        // thread; the resolver gets a supplier that reports whether the connection, language and
        // config still match the entry.
        CompletableFuture.completedFuture(pending.text())
                .thenApply(command -> CommandClient.translate(dispatcher, command, 0, source))
                .thenCompose(text -> LocalizedInput.resolve(
                        dispatcher,
                        text,
                        0,
                        source,
                        dispatcher::getCompletionSuggestions,
                        true,
                        () -> minecraft.getConnection() == owner
                                && pending.language() == Language.getInstance()
                                && pending.config() == ClientConfig.current()
                ))
                .whenCompleteAsync((text, error) -> {
                    // The conditions are checked again here because they may have changed while
                    // resolving; in every branch the finally block removes the head entry and
                    // moves on.
                    try {
                        if (error != null) {
                            CommandTranslation.LOGGER.error("Could not resolve localized command arguments", error);
                            ClientScreenAccess.message(MinecraftText.translatable("command_translation.input.failed"));
                        } else if (minecraft.getConnection() == owner
                                && pending.language() == Language.getInstance()
                                && pending.config() == ClientConfig.current()) {
                            // Sends the canonical text of the resolved result, not the text the
                            // user typed.
                            pending.send().accept(text.canonical());
                        } else {
                            ClientScreenAccess.message(MinecraftText.translatable("command_translation.input.cancelled"));
                        }
                    } finally {
                        commands.removeFirst();
                        advance(owner);
                    }
                }, minecraft);
    }
}
