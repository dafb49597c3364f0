/*
 * Routes the chat command widget's parsing and completion through CommandClient, and resets that
 * state whenever the language, the connection's command dispatcher or the client configuration
 * instance changes. At HEAD, updateCommandInfo compares those three identities and clears the
 * cached parse and batch if any differs. Its dispatcher parse is then replaced by
 * CommandClient.parse, whose batch is kept for the completion call that follows.
 * commandTranslation$refresh lets outside code, such as the render hook, trigger the same check.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.suggestion.Suggestions;

import io.github.lanlara.commandtranslation.client.command.CommandClient;
import io.github.lanlara.commandtranslation.client.command.suggestion.CommandInput;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.locale.Language;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CommandSuggestions.class)
public abstract class CommandSuggestionsMixin implements CommandInput {
    /**
     * Shadows of the text box, the cached parse, the suggestion-keeping flag and
     * updateCommandInfo. The reset and the reparse callback change or call these.
     */
    @Shadow @Final private EditBox input;
    @Shadow private ParseResults<?> currentParse;
    @Shadow private boolean keepSuggestions;
    @Shadow public abstract void updateCommandInfo();

    /**
     * Batch from the most recent wrapped parse, or null after a reset. The completion wrapper
     * reads it.
     */
    @Unique private CommandClient.Batch<?> commandTranslation$batch;

    /** Language, dispatcher, and configuration identity for the cached command translation. */
    @Unique private Language commandTranslation$language;
    @Unique private CommandDispatcher<?> commandTranslation$dispatcher;
    @Unique private ClientConfig commandTranslation$config;

    @Override
    public EditBox commandTranslation$input() { return input; }

    /** Brings the command lifecycle up to date with language, connection and configuration changes. */
    @Override
    public void commandTranslation$refresh() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // The comparisons are by reference, so a new Language, dispatcher or ClientConfig instance
        // counts as a change even when its contents match. A missing connection compares as a null
        // dispatcher.
        if (commandTranslation$language != Language.getInstance()
            || commandTranslation$dispatcher != (connection == null ? null : connection.getCommands())
            || commandTranslation$config != ClientConfig.current()) updateCommandInfo();
    }

    /** Invalidates the cached command state when the language, dispatcher or configuration changed. */
    @Inject(method = "updateCommandInfo", at = @At("HEAD"))
    private void commandTranslation$refresh(CallbackInfo callback) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        CommandDispatcher<ClientSuggestionProvider> dispatcher = connection == null ? null : connection.getCommands();
        // Repeated here so that calls which reach updateCommandInfo without going through the
        // public refresh still reset stale state.
        if (commandTranslation$language != Language.getInstance()
            || commandTranslation$dispatcher != dispatcher
            || commandTranslation$config != ClientConfig.current()) {
            // Clearing the parse and keepSuggestions makes the rest of updateCommandInfo parse
            // again instead of reusing results built under the old language, dispatcher or
            // configuration.
            currentParse = null;
            keepSuggestions = false;
            commandTranslation$batch = null;
            // Recording the new identities makes the reset happen once per change rather than on
            // every call.
            commandTranslation$language = Language.getInstance();
            commandTranslation$dispatcher = dispatcher;
            commandTranslation$config = ClientConfig.current();
        }
    }

    @WrapOperation(method = "updateCommandInfo", at = @At(value = "INVOKE", target = "Lcom/mojang/brigadier/CommandDispatcher;parse(Lcom/mojang/brigadier/StringReader;Ljava/lang/Object;)Lcom/mojang/brigadier/ParseResults;", remap = false))
    private <S> ParseResults<S> commandTranslation$parse(CommandDispatcher<S> dispatcher, StringReader reader, S source, Operation<ParseResults<S>> original) {
        // CommandClient.parse receives the text box and a callback that clears the cached parse
        // and reruns updateCommandInfo. It also receives a function that runs the original
        // dispatcher parse on the canonical reader and provider it picks.
        CommandClient.Batch<S> batch = CommandClient.parse(dispatcher, reader, source,
            input, () -> {
                currentParse = null; keepSuggestions = false;
                updateCommandInfo();
            }, (canonical, provider) -> original.call(dispatcher, canonical, provider));
        commandTranslation$batch = batch;
        // The batch's displayed parse becomes the widget's parse result. The batch is stored first
        // because the completion wrapper later in updateCommandInfo needs it.
        return batch.displayed();
    }

    @WrapOperation(method = "updateCommandInfo", at = @At(value = "INVOKE", target = "Lcom/mojang/brigadier/CommandDispatcher;getCompletionSuggestions(Lcom/mojang/brigadier/ParseResults;I)Ljava/util/concurrent/CompletableFuture;", remap = false))
    private <S> CompletableFuture<Suggestions> commandTranslation$complete(CommandDispatcher<S> dispatcher, ParseResults<S> parse, int cursor, Operation<CompletableFuture<Suggestions>> original) {
        @SuppressWarnings("unchecked") CommandClient.Batch<S> batch = (CommandClient.Batch<S>) commandTranslation$batch;
        // The original completion runs on the canonical parse and position that
        // CommandClient.complete chooses.
        return CommandClient.complete(dispatcher, parse, cursor, batch, (canonical, position) -> original.call(dispatcher, canonical, position));
    }
}
