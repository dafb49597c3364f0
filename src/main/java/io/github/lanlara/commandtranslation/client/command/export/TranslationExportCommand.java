/*
 * Registers a client command "command_translation export", with an optional namespace argument,
 * that captures the server's command tree and writes a translation pack into the game's
 * resourcepacks folder. It is available only while the config has both enabled and
 * translationExport set. export checks for a connection and for an export already in progress, and
 * gathers what it needs on the calling thread. It then runs the writer on the common pool and
 * reports the outcome through chat on the client executor. The static exporting flag is set before
 * the asynchronous work and cleared when it completes, so a call while it is set is refused.
 */
package io.github.lanlara.commandtranslation.client.command.export;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import io.github.lanlara.commandtranslation.CommandTranslation;
import io.github.lanlara.commandtranslation.client.chat.ClientChatAccess;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.ClientLocale;
import io.github.lanlara.commandtranslation.client.i18n.ExportPackMetadata;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.export.TranslationPackWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TranslationExportCommand {
    private static boolean exporting;
    private TranslationExportCommand() {}

    public static <S> void register(CommandDispatcher<S> dispatcher) {
        // Running the command without a namespace passes an empty string to the writer.
        LiteralArgumentBuilder<S> export = LiteralArgumentBuilder.<S>literal("export").executes(context -> export(""))
                .then(RequiredArgumentBuilder.<S, String>argument("namespace", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Suggests every resource namespace except "minecraft" that starts
                            // with the typed text; typing "my" offers only namespaces beginning
                            // with "my".
                            for (String namespace : Minecraft.getInstance().getResourceManager().getNamespaces())
                                if (!namespace.equals("minecraft") && namespace.startsWith(builder.getRemaining())) builder.suggest(namespace);
                            return builder.buildFuture();
                        }).executes(context -> export(StringArgumentType.getString(context, "namespace"))));
        dispatcher.register(LiteralArgumentBuilder.<S>literal("command_translation")
                .requires(source -> ClientConfig.current().enabled && ClientConfig.current().translationExport).then(export));
    }

    private static int export(String namespace) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        // Returns 0, Brigadier's failure count, when there is no connection or an export is still
        // running.
        if (connection == null) { message(MinecraftText.translatable("command_translation.export.no_world")); return 0; }
        if (exporting) { message(MinecraftText.translatable("command_translation.export.busy")); return 0; }
        // The suggestions provider is the source, so only nodes it can use are exported.
        List<CommandExportCatalog.Entry> commands = CommandExportCatalog.capture(connection.getCommands(), connection.getSuggestionsProvider());
        // Resources, locale, pack metadata and guide text are read here on the calling thread,
        // before any work leaves it.
        ResourceManager resources = minecraft.getResourceManager(); String locale = ClientLocale.selected(); JsonObject metadata = ExportPackMetadata.create(MinecraftText.translatable("command_translation.export.pack_description").getString());
        String guide = MinecraftText.translatable("command_translation.export.guide", locale).getString();
        Path directory = minecraft.gameDirectory.toPath().resolve("resourcepacks");
        // The flag is set only after the checks and the capture succeed, so an exception during
        // capture leaves it false.
        exporting = true; message(MinecraftText.translatable("command_translation.export.started"));
        CompletableFuture.supplyAsync(() -> {
            // The supplier cannot throw checked exceptions, so an IOException is wrapped and
            // arrives in the completion handler as the failure.
            try { return TranslationPackWriter.write(resources, commands, locale, namespace, directory, metadata, guide); }
            catch (IOException failure) { throw new UncheckedIOException(failure); }
        }).whenCompleteAsync((result, failure) -> {
            // The flag is cleared before the outcome is inspected, so success, empty output and
            // failure all allow the next export.
            exporting = false;
            if (failure != null) { CommandTranslation.LOGGER.error("Could not export command translations for {}", locale, failure); message(MinecraftText.translatable("command_translation.export.failed").withStyle(ChatFormatting.RED)); }
            else if (result.file().isEmpty()) message(MinecraftText.translatable("command_translation.export.nothing"));
            else {
                // The success message shows the written file's path, then the counts of commands,
                // keys and missing descriptions.
                message(MinecraftText.translatable("command_translation.export.success", result.file().get().toString(),
                        result.commands(), result.keys(), result.missingDescriptions()));
                // A separate notice appears only when the writer counted at least one unknown
                // namespace.
                if (result.unknownNamespaces() > 0) message(MinecraftText.translatable("command_translation.export.unknown_namespace", result.unknownNamespaces()));
            }
        }, minecraft);
        // Returns 1 at once; the real outcome reaches chat later through the completion handler.
        return 1;
    }

    private static void message(Component text) { ClientChatAccess.show(text); }
}
