// Stand-in for Minecraft's IntegratedServer: the world's server; prints each packet it receives, runs commands, answers suggestion requests.
package net.minecraft.client.server;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameModeArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundUpdateTagsPacket;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundCommandSuggestionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.levelgen.structure.Structure;

// A vanilla-like command tree and one command of another mod, the server's registries (enchantments, structures) besides the
// built-in ones, and tags.
public class IntegratedServer {
    public static final String PLAYER = "Steve";
    private static final List<String> PLAYERS = List.of(PLAYER, "Alex");
    private static final DynamicCommandExceptionType ERROR_STRUCTURE_INVALID = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.locate.structure.invalid", id));

    private final MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(ResourceKey.createRegistryKey(id("enchantment")));
    private final MappedRegistry<Structure> structures = new MappedRegistry<>(ResourceKey.createRegistryKey(id("worldgen/structure")));
    private final RegistryAccess.Frozen registryAccess;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    // registry id -> tag id -> value ids, as sent to the client.
    private final Map<ResourceLocation, Map<ResourceLocation, List<ResourceLocation>>> tags = new LinkedHashMap<>();
    private final CommandSourceStack player = new CommandSourceStack(PLAYERS, this::sendSystemMessage);
    private ClientPacketListener connection;

    /**
     * The game's integrated server loads a world and its data packs; here the registries and tags
     * come only from the fixed lists below.
     */
    public IntegratedServer() {
        Bootstrap.bootStrap();
        for (String name : List.of("sharpness", "protection", "efficiency", "unbreaking", "mending", "fortune", "looting", "silk_touch",
                "binding_curse", "vanishing_curse"))
            Registry.register(enchantments, id(name), new Enchantment(Component.translatable("enchantment.minecraft." + name)));
        for (String name : List.of("village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga", "mineshaft",
                "mineshaft_mesa", "ocean_ruin_warm", "ocean_ruin_cold", "shipwreck", "shipwreck_beached", "ruined_portal", "ruined_portal_desert",
                "ruined_portal_jungle", "ruined_portal_swamp", "desert_pyramid", "jungle_pyramid", "pillager_outpost", "mansion", "stronghold",
                "igloo", "swamp_hut", "ancient_city", "trial_chambers")) Registry.register(structures, id(name), new Structure());
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        registries.add(enchantments);
        registries.add(structures);
        registryAccess = new RegistryAccess.ImmutableRegistryAccess(registries);
        tag("item", "logs", "oak_log");
        tag("item", "swords", "diamond_sword", "iron_sword");
        tag("entity_type", "undead", "zombie", "skeleton");
        tag("enchantment", "curse", "binding_curse", "vanishing_curse");
        tag("worldgen/structure", "village", "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga");
        tag("worldgen/structure", "mineshaft", "mineshaft", "mineshaft_mesa");
        tag("worldgen/structure", "ruined_portal", "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_swamp");
        tag("worldgen/structure", "eye_of_ender_located", "stronghold");
        registerCommands();
    }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    // A player joins: the client gets the players, the tags (bound by the client to the registries it shares with this server)
    // and the command tree.
    public void connect(ClientPacketListener connection) {
        // The client listener is called directly here, with no network connection or login steps
        // in between, unlike the game.
        this.connection = connection;
        connection.handlePlayerInfoUpdate(PLAYERS);
        connection.handleUpdateTags(new ClientboundUpdateTagsPacket(copyTags()));
        connection.handleCommands(new ClientboundCommandsPacket(dispatcher.getRoot()));
    }

    // Sends the tags again, as after /reload; "<registry> <tag> <new tag>" first renames a tag, as a changed data pack does.
    public void sendTags(String... rename) {
        Map<ResourceLocation, List<ResourceLocation>> byTag = rename.length == 3 ? tags.get(id(rename[0])) : null;
        List<ResourceLocation> values = byTag == null ? null : byTag.remove(id(rename[1]));
        if (values != null) byTag.put(id(rename[2]), values);
        System.out.println("[server] sending tags");
        ClientboundUpdateTagsPacket packet = new ClientboundUpdateTagsPacket(copyTags());
        send(connection -> connection.handleUpdateTags(packet));
    }

    // Handles a packet from the client, on the thread that sends it.
    public void handle(Packet packet) {
        if (packet instanceof ServerboundChatCommandPacket command) {
            System.out.println("[server] command: " + command.command());
            try {
                Commands.execute(dispatcher.parse(new StringReader(command.command()), player));
            } catch (CommandSyntaxException failure) {
                player.sendFailure(failure.getRawMessage() instanceof Component message ? message : Component.literal(failure.getMessage()));
            }
        } else if (packet instanceof ServerboundChatPacket chat) {
            System.out.println("[server] chat: " + chat.message());
            // The chat is echoed back to the client as an unsigned system message here, unlike the
            // game, which relays it as signed player chat.
            sendSystemMessage(Component.translatable("chat.type.text", PLAYER, chat.message()));
        } else if (packet instanceof ServerboundCommandSuggestionPacket request) {
            System.out.println("[server] suggestion request " + request.id() + ": " + request.command());
            StringReader reader = new StringReader(request.command());
            if (reader.canRead() && reader.peek() == '/') reader.skip();
            ParseResults<CommandSourceStack> parse = dispatcher.parse(reader, player);
            dispatcher.getCompletionSuggestions(parse, request.command().length()).thenAccept(suggestions ->
                    send(connection -> connection.getSuggestionsProvider().completeCustomSuggestions(request.id(), suggestions)));
        } else {
            System.out.println("[server] packet: " + packet);
        }
    }

    private void sendSystemMessage(Component message) {
        send(connection -> connection.handleSystemChat(new ClientboundSystemChatPacket(message, false)));
    }

    // Packets to the client are handled on the client thread.
    private void send(Consumer<ClientPacketListener> handler) {
        ClientPacketListener target = connection;
        if (target != null) Minecraft.getInstance().execute(() -> handler.accept(target));
    }

    private void registerCommands() {
        // Every command except locate only returns 1 and changes nothing, unlike the game's
        // commands, which act on the world.
        Command<CommandSourceStack> done = context -> 1;
        dispatcher.register(Commands.literal("give").then(Commands.argument("targets", EntityArgument.players())
                .then(Commands.argument("item", ItemArgument.item(registryAccess)).executes(done)
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, Integer.MAX_VALUE)).executes(done)))));
        dispatcher.register(Commands.literal("gamemode").then(Commands.argument("gamemode", GameModeArgument.gameMode()).executes(done)
                .then(Commands.argument("target", EntityArgument.players()).executes(done))));
        dispatcher.register(Commands.literal("effect")
                .then(Commands.literal("clear").executes(done).then(Commands.argument("targets", EntityArgument.entities()).executes(done)))
                .then(Commands.literal("give").then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("effect", ResourceArgument.resource(registryAccess, BuiltInRegistries.MOB_EFFECT.key())).executes(done)
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 1000000)).executes(done)
                                        .then(Commands.argument("amplifier", IntegerArgumentType.integer(0, 255)).executes(done)))))));
        dispatcher.register(Commands.literal("summon").then(Commands.argument("entity",
                ResourceArgument.resource(registryAccess, BuiltInRegistries.ENTITY_TYPE.key())).executes(done)));
        // Suggestions of the server's own (custom ones): the client asks the server for them.
        ResourceOrTagKeyArgument<Structure> structure = ResourceOrTagKeyArgument.resourceOrTagKey(registryAccess, structures.key());
        dispatcher.register(Commands.literal("locate").then(Commands.literal("structure")
                .then(Commands.argument("structure", structure).suggests(structure::listSuggestions).executes(this::locateStructure))));
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.literal("gamerule");
        for (String rule : List.of("keepInventory", "doDaylightCycle", "doMobSpawning"))
            gamerule.then(Commands.literal(rule).executes(done).then(Commands.argument("value", BoolArgumentType.bool()).executes(done)));
        gamerule.then(Commands.literal("randomTickSpeed").executes(done)
                .then(Commands.argument("value", IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE)).executes(done)));
        dispatcher.register(gamerule);
        LiteralCommandNode<CommandSourceStack> execute = dispatcher.register(Commands.literal("execute"));
        LiteralCommandNode<CommandSourceStack> as = new LiteralCommandNode<>("as", null, source -> true, null, null, false);
        as.addChild(new ArgumentCommandNode<>("targets", EntityArgument.entities(), null, source -> true, execute, null, true, null));
        execute.addChild(as);
        execute.addChild(new LiteralCommandNode<>("run", null, source -> true, dispatcher.getRoot(), null, false));
        dispatcher.register(Commands.literal("help").executes(done).then(Commands.argument("command", StringArgumentType.greedyString()).executes(done)));
        // A command of another mod on the server: a root without namespace that the game does not have.
        dispatcher.register(Commands.literal("warp")
                .then(Commands.literal("set").then(Commands.argument("name", StringArgumentType.word()).executes(done)
                        .then(Commands.argument("public", BoolArgumentType.bool()).executes(done))))
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(List.of("home", "mine", "spawn"), builder)).executes(done)));
    }

    // The nearest structure of the id, or of the tag with the member found, as the game reports it.
    private int locateStructure(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceOrTagKeyArgument.Result result = context.getArgument("structure", ResourceOrTagKeyArgument.Result.class);
        ResourceLocation found = !result.tag() ? structures.get(result.id()).map(reference -> result.id()).orElse(null)
                : structures.getTags().filter(tag -> tag.key().location().equals(result.id())).flatMap(HolderSet.Named::stream)
                        .map(holder -> ((Holder.Reference<Structure>) holder).key().location()).findFirst().orElse(null);
        if (found == null) throw ERROR_STRUCTURE_INVALID.create(result.asPrintable());
        String name = result.tag() ? result.asPrintable() + " (" + found + ")" : found.toString();
        // The game searches the world for the structure, but this stub derives the position from
        // the id's hash code. floorMod by 101 gives 0..100, so x runs from -800 to 800 in steps of
        // 16. floorMod by 97 gives 0..96, so z runs from -776 to 760.
        int x = Math.floorMod(found.hashCode(), 101) * 16 - 800;
        int z = Math.floorMod(found.hashCode() / 101, 97) * 16 - 776;
        // The distance is measured from the origin here, not from the command source's position as
        // in the game.
        int distance = (int) Math.sqrt((double) x * x + (double) z * z);
        Component position = Component.literal("[").append(Component.translatable("chat.coordinates", x, "~", z)).append("]");
        context.getSource().sendSuccess(() -> Component.translatable("commands.locate.structure.success", name, position, distance), false);
        return distance;
    }

    private void tag(String registry, String tag, String... values) {
        tags.computeIfAbsent(id(registry), key -> new LinkedHashMap<>()).put(id(tag), Arrays.stream(values).map(IntegratedServer::id).toList());
    }

    private Map<ResourceLocation, Map<ResourceLocation, List<ResourceLocation>>> copyTags() {
        Map<ResourceLocation, Map<ResourceLocation, List<ResourceLocation>>> copy = new LinkedHashMap<>();
        tags.forEach((registry, byTag) -> copy.put(registry, new LinkedHashMap<>(byTag)));
        return copy;
    }

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
