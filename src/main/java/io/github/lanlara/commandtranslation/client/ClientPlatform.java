/*
 * Static entry points that connect client screens and command handling to the game's registries,
 * connection and settings. Identifier work is handed to IdentifierPlatform, and command
 * translation and input help are handed to CommandClient. Outgoing chat commands pass through
 * outgoing, which rewrites them only when a server connection exists and the config enables
 * localized input. Tooltips for the command input box first check the config and the mouse
 * position, then map the mouse to a character index before asking CommandClient for help at that
 * index.
 */
package io.github.lanlara.commandtranslation.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.github.lanlara.commandtranslation.client.command.CommandClient;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentDocumentation;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandRegistries;
import io.github.lanlara.commandtranslation.client.mixin.EditBoxAccessor;
import io.github.lanlara.commandtranslation.client.screen.WidgetCoordinates;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;

public final class ClientPlatform {
    /**
     * Argument parser ids whose values form a fixed set, so that listing their suggestions on
     * empty input gives every accepted value.
     */
    private static final Set<String> FINITE_ARGUMENTS = Set.of("brigadier:bool", "minecraft:gamemode",
            "minecraft:color", "minecraft:team_color", "minecraft:entity_anchor", "minecraft:heightmap",
            "minecraft:template_mirror", "minecraft:template_rotation", "minecraft:scoreboard_slot",
            "minecraft:item_slot", "minecraft:item_slots");

    private ClientPlatform() {
    }

    public static boolean finiteArgument(String parser) {
        return FINITE_ARGUMENTS.contains(parser);
    }

    /**
     * Returns an empty list when the parser is unknown or not in FINITE_ARGUMENTS.
     */
    public static <S> List<String> enumValues(ArgumentType<?> argument, S source) {
        String parser = ArgumentDocumentation.parser(argument);
        if (parser == null || !FINITE_ARGUMENTS.contains(parser))
            return List.of();
        // A throwaway dispatcher and an empty-input context give the argument something to suggest
        // against without a real command tree; starting at 0 with input "" means nothing filters
        // the suggestions.
        CommandDispatcher<S> dispatcher = new CommandDispatcher<>();
        CommandContext<S> context = new CommandContextBuilder<>(dispatcher, source, dispatcher.getRoot(), 0).build("");
        // join blocks until the suggestion future completes, so the caller gets the suggestion
        // texts in list order.
        return argument.listSuggestions(context, new SuggestionsBuilder("", 0)).join().getList().stream()
                .map(Suggestion::getText).toList();
    }

    public static String identifierKey(String kind, String id) {
        return IdentifierPlatform.key(kind, id);
    }

    public static String identifierId(String raw) {
        return IdentifierPlatform.id(raw);
    }

    public static String registryId(ResourceKey<?> key) {
        return IdentifierPlatform.registryId(key);
    }

    public static String blockPropertyValues(String id, String property) {
        return IdentifierPlatform.blockPropertyValues(id, property);
    }

    public static Component identifierName(String kind, String id) {
        return IdentifierPlatform.name(kind, id);
    }

    /**
     * Four ids resolve straight to the fixed client registries; any other id falls through to the
     * lookup below, and null means no match was found.
     */
    public static Registry<?> registry(String id) {
        return switch (id) {
            case "minecraft:item" -> CommandRegistries.ITEM;
            case "minecraft:block" -> CommandRegistries.BLOCK;
            case "minecraft:entity_type" -> CommandRegistries.ENTITY_TYPE;
            case "minecraft:attribute" -> CommandRegistries.ATTRIBUTE;
            default -> {
                // Server-provided registries are searched before the root registry, so a server
                // registry with the same id takes precedence.
                Registry<?> registry = CommandRegistries.serverRegistries()
                        .filter(value -> CommandRegistries.id(value).equals(id))
                        .findFirst()
                        .orElse(null);
                if (registry != null)
                    yield registry;
                yield CommandRegistries.REGISTRY.stream()
                        .filter(value -> CommandRegistries.id(value).equals(id))
                        .findFirst()
                        .orElse(null);
            }
        };
    }

    public static Set<String> namespaces() {
        // The insertion-ordered set keeps "minecraft" first and drops repeated namespaces, so each
        // namespace appears once in the order it was first found.
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        CommandRegistries.ITEM.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        CommandRegistries.BLOCK.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        CommandRegistries.ENTITY_TYPE.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        CommandRegistries.serverRegistries()
                .forEach(registry -> registry.keySet().forEach(id -> namespaces.add(id.getNamespace())));
        return namespaces;
    }

    public static List<String> registryIds(Registry<?> registry, boolean tags) {
        return IdentifierPlatform.ids(registry, tags);
    }

    public static MutableComponent withIdentifierHover(MutableComponent component, String id) {
        return IdentifierPlatform.hover(component, id);
    }

    public static String outgoing(String command) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Returns the text unchanged when there is no connection or when the config switches are
        // off, so single-player menus and disabled setups send exactly what was typed.
        if (connection == null || !ClientConfig.current().enabled || !ClientConfig.current().localizedInput)
            return command;
        // Translation uses the server's command tree and suggestion provider, starts at cursor 0
        // and sends the canonical form of the result.
        return CommandClient.translate(connection.getCommands(), command, 0, connection.getSuggestionsProvider())
                .canonical();
    }

    public static Component inputTooltip(EditBox input, int mouseX, int mouseY, int textX) {
        // Because && binds tighter than ||, the tooltip is off only when both usage tooltips and
        // identifier translation are off, or when the master or input-tooltip switch is off.
        if (!ClientConfig.current().enabled || !ClientConfig.current().inputTooltips
                || !ClientConfig.current().usageTooltips && !ClientConfig.current().identifierTranslation)
            return null;
        // The mouse must lie inside the box's height and within the text area, which starts at
        // textX and spans the inner width.
        if (mouseY < WidgetCoordinates.y(input) || mouseY >= WidgetCoordinates.y(input) + input.getHeight()
                || mouseX < textX || mouseX >= textX + input.getInnerWidth())
            return null;
        ParseResults<?> parse = CommandClient.inputParse(input);
        // A parse of older text would give help for the wrong positions, so it must match the
        // current value exactly.
        if (parse == null || !parse.getReader().getString().equals(input.getValue()))
            return null;
        // displayPos is the index of the first character shown when the box has scrolled; only
        // text from there that fits the inner width is visible.
        int first = ((EditBoxAccessor) input).commandTranslation$displayPos();
        Font font = Minecraft.getInstance().font;
        String visible = font.plainSubstrByWidth(input.getValue().substring(first), input.getInnerWidth());
        // Hovering in the empty space after the visible text gives no tooltip.
        if (mouseX >= textX + font.width(visible))
            return null;
        // The number of visible characters that fit between textX and the mouse gives the hovered
        // index; for example, with first at 5 and three characters fitting in the 12 pixels before
        // the mouse, position is 8.
        int position = first + font.plainSubstrByWidth(visible, mouseX - textX).length();
        return CommandClient.inputHelp(input, position);
    }
}
