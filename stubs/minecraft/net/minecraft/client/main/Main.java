// Stand-in for Minecraft's Main: starts the client with the mods in a world of the server stand-in; standard input is the keyboard.
//
//   java -Djava.system.class.loader=net.neoforged.fml.loading.TransformingClassLoader -cp <classes:libraries> \
//        net.minecraft.client.main.Main [--gameDir <dir, default run>] [--lang <code, default en_us>]
//
// One action a line:
//   <text>         the chat box text becomes <text>, cursor at the end; prints the suggestion rows ("> 2. row (hint) -- tooltip",
//                  '>' marks the selected row, NBT Autocomplete's hint drawn beside it) or the errors ("error: ..."), then
//                  the help card drawn with the mouse over the last character ("help:" and its lines, texts drawn at one
//                  height on one line; "--" between panels)
//   :enter         press Enter: the box text is sent (a command when it starts with '/', else chat); the box clears
//   :run <command> click a chat link that runs <command> (a leading '/' is dropped): sent without the chat box
//   :send a | b .. type and send each text at once, the game not running in between (as a fast typist does); a part
//                  starting with ':' is that action, done at that point (e.g. ":send /gib @s minecraft:Diamant | :lang en_us")
//   :tab [n]       accept the selected (or n-th) suggestion; prints "box: <text>", then as after typing
//   :lang <code>   choose a language (the resources reload)
//   :reload        reload the resources (the class path, then each pack in <gameDir>/resourcepacks)
//   :tags [<registry> <tag> <new tag>]  the server sends its tags again (after renaming the tag)
//   :config        open the config screen of the first mod that has one, as the mod list does; prints the screen
//   :click <n>     click the n-th widget of the current screen; prints the screen
//   :tick          tick the current screen
//   :screen        print the current screen: title, widgets numbered with kind, label and state (and the colours the
//                  screen fills over them), then the texts drawn (with the styles they set, e.g. "\"Plains\" #55FFFF bold")
//   :chat          open a new chat screen
//   :quit          quit (as does the end of input)
// As they happen: "[chat] ..." for each chat message, "[server] ..." for each packet the server receives. When standard
// input is not a terminal each line is echoed first as "> line".
package net.minecraft.client.main;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.util.FormattedCharSequence;
import net.mt1006.nbtac.autocomplete.SuggestionManager;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Main {
    private final Minecraft minecraft;
    private final IntegratedServer server;

    private Main(Minecraft minecraft, IntegratedServer server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        Path gameDirectory = Paths.get("run");
        String language = "en_us";
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 >= args.length) throw new IllegalArgumentException("No value for " + args[i]);
            switch (args[i]) {
                case "--gameDir" -> gameDirectory = Paths.get(args[i + 1]);
                case "--lang" -> language = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        start(gameDirectory, language).run();
    }

    // Starts the game as main() does, up to the chat screen of the joined world; tests drive it through act().
    public static Main start(Path gameDirectory, String language) throws IOException {
        Files.createDirectories(gameDirectory);
        Minecraft minecraft = new Minecraft(gameDirectory.toFile());
        minecraft.getLanguageManager().setSelected(language);
        Bootstrap.bootStrap();
        int mods = ModLoader.loadMods().size();
        minecraft.reloadResourcePacks();
        IntegratedServer server = new IntegratedServer();
        minecraft.joinWorld(server);
        minecraft.setScreen(new ChatScreen(""));
        Main main = new Main(minecraft, server);
        main.settle();
        System.out.println("Ready: " + mods + " mod(s), language " + language + ", game directory " + gameDirectory.toAbsolutePath());
        return main;
    }

    private void run() throws IOException {
        boolean echo = System.console() == null;
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (echo) System.out.println("> " + line);
            try {
                if (!act(line)) return;
            } catch (RuntimeException failure) {
                System.out.println("[error] " + failure + " (stack trace on standard error)");
                failure.printStackTrace();
            }
            settle();
        }
    }

    public boolean act(String line) {
        if (!line.startsWith(":")) {
            ChatScreen chat = minecraft.screen instanceof ChatScreen open ? open : openChat();
            chat.input.setValue(line);
            settle();
            printInput(chat);
            return true;
        }
        String[] words = line.trim().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case ":quit" -> {
                settle();
                return false;
            }
            case ":enter" -> {
                if (!(minecraft.screen instanceof ChatScreen chat)) System.out.println("no chat screen open (:chat opens one)");
                else {
                    chat.handleChatInput(chat.input.getValue(), true);
                    if (minecraft.screen == chat) openChat();
                }
            }
            case ":send" -> {
                for (String part : argument.split("\\s*\\|\\s*")) {
                    if (part.startsWith(":")) act(part);
                    else (minecraft.screen instanceof ChatScreen chat ? chat : openChat()).handleChatInput(part, true);
                }
            }
            case ":run" -> minecraft.getConnection().sendUnattendedCommand(argument.startsWith("/") ? argument.substring(1) : argument, minecraft.screen);
            case ":tab" -> {
                if (!(minecraft.screen instanceof ChatScreen chat) || chat.commandSuggestions.getSuggestions() == null) {
                    System.out.println("no suggestions to accept");
                    return true;
                }
                CommandSuggestions suggestions = chat.commandSuggestions;
                if (!argument.isEmpty()) {
                    int row = number(argument, suggestions.getSuggestions().size());
                    if (row < 0) return true;
                    suggestions.cycle(row - suggestions.getSelected());
                }
                suggestions.useSuggestion();
                settle();
                System.out.println("box: " + chat.input.getValue());
                printInput(chat);
            }
            case ":lang" -> {
                minecraft.getLanguageManager().setSelected(argument);
                minecraft.reloadResourcePacks();
                System.out.println("language: " + argument);
            }
            case ":reload" -> {
                minecraft.reloadResourcePacks();
                System.out.println("packs: " + String.join(", ", ((MultiPackResourceManager) minecraft.getResourceManager()).listPacks()));
            }
            case ":tags" -> server.sendTags(argument.isEmpty() ? new String[0] : argument.split("\\s+"));
            case ":config" -> {
                for (Object mod : ModLoader.loadMods()) {
                    ModContainer container = (ModContainer) mod;
                    Optional<IConfigScreenFactory> factory = container.getCustomExtension(IConfigScreenFactory.class);
                    if (factory.isPresent()) {
                        minecraft.setScreen(factory.get().createScreen(container, minecraft.screen));
                        settle();
                        printScreen();
                        return true;
                    }
                }
                System.out.println("no mod has a config screen");
            }
            case ":click" -> {
                List<AbstractWidget> widgets = minecraft.screen == null ? List.of() : minecraft.screen.renderables;
                int index = number(argument, widgets.size());
                if (index < 0) return true;
                AbstractWidget widget = widgets.get(index);
                if (!widget.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0))
                    System.out.println("the click did nothing");
                settle();
                printScreen();
            }
            case ":tick" -> {
                if (minecraft.screen != null) minecraft.screen.tick();
            }
            case ":screen" -> printScreen();
            case ":chat" -> openChat();
            default -> System.out.println("unknown action " + words[0]
                    + " (text, :enter, :run <command>, :send a | b, :tab [n], :lang <code>, :reload, :tags, :config, :click <n>, :tick, :screen, :chat, :quit)");
        }
        return true;
    }

    private ChatScreen openChat() {
        ChatScreen chat = new ChatScreen("");
        minecraft.setScreen(chat);
        return chat;
    }

    // The suggestion rows or errors, then the help card for the last character.
    private void printInput(ChatScreen chat) {
        List<Suggestion> rows = chat.commandSuggestions.getSuggestions();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Message tooltip = rows.get(i).getTooltip();
            String hint = SuggestionManager.getSubtext(rows.get(i));
            System.out.println((i == chat.commandSuggestions.getSelected() ? "> " : "  ") + (i + 1) + ". " + rows.get(i).getText()
                    + (hint == null ? "" : " " + hint)
                    + (tooltip == null ? "" : " -- " + tooltip.getString().replace("\n", " / ")));
        }
        for (Component error : chat.commandSuggestions.getUsage()) System.out.println("error: " + error.getString());
        String value = chat.input.getValue();
        if (value.isEmpty()) return;
        List<String> drawn = frame(chat.input.getScreenX(value.length() - 1) + 3, chat.input.getY() + chat.input.getHeight() / 2);
        // Each panel's texts drawn at one height make one line, each at its column (6 px a character) from the panel's left edge.
        List<int[]> places = null;
        List<String> texts = new ArrayList<>();
        int left = 0;
        for (String element : drawn) {
            boolean tooltip = element.startsWith("tooltip ");
            if (!tooltip && (places == null || !element.startsWith("text "))) continue;
            String[] at = element.split(" ", 3)[1].split(",");
            if (tooltip) {
                if (places != null) printPanel(places, texts);
                System.out.println(places == null ? "help:" : "  --");
                places = new ArrayList<>();
                left = Integer.parseInt(at[0]);
                continue;
            }
            places.add(new int[]{Integer.parseInt(at[1]), Integer.parseInt(at[0]) - left, texts.size()});
            texts.add(text(element));
        }
        if (places != null) printPanel(places, texts);
    }

    // The texts at their places (y, x, index), top to bottom and left to right, indented (also after a line break in a text).
    private static void printPanel(List<int[]> places, List<String> texts) {
        places.sort((a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]));
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < places.size(); i++) {
            int[] place = places.get(i);
            int column = Math.max(line.isEmpty() ? 0 : line.length() + 1, place[1] / 6);
            line.append(" ".repeat(column - line.length())).append(texts.get(place[2]));
            if (i + 1 == places.size() || places.get(i + 1)[0] != place[0]) {
                if (!line.isEmpty()) System.out.println("  " + line.toString().replace("\n", "\n  "));
                line.setLength(0);
            }
        }
        places.clear();
        texts.clear();
    }

    // Title, widgets, then the texts the frame draws besides the widgets' own.
    private void printScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        System.out.println("screen: " + screen.title.getString());
        List<String> drawn = frame(-1, -1);
        List<String> texts = new ArrayList<>(drawn.stream().filter(element -> element.startsWith("text ")).map(Main::text).toList());
        List<String> fills = new ArrayList<>(drawn.stream().filter(element -> element.startsWith("fill ")).toList());
        Map<String, String> styles = new HashMap<>();
        screen.render(new GuiGraphics(screen.width, screen.height) {
            @Override
            public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                StringBuilder plain = new StringBuilder();
                List<String> formats = new ArrayList<>();
                List<StringBuilder> runs = new ArrayList<>();
                text.accept((position, style, codePoint) -> {
                    String format = style == null ? "" : format(style);
                    if (runs.isEmpty() || !formats.get(formats.size() - 1).equals(format)) {
                        formats.add(format);
                        runs.add(new StringBuilder());
                    }
                    runs.get(runs.size() - 1).appendCodePoint(codePoint);
                    return plain.appendCodePoint(codePoint) != null;
                });
                StringBuilder styled = new StringBuilder();
                for (int run = 0; run < runs.size(); run++)
                    if (!formats.get(run).isEmpty()) styled.append(styled.length() == 0 ? "" : ", ").append('"').append(runs.get(run)).append("\" ").append(formats.get(run));
                if (styled.length() > 0) styles.put(plain.toString(), styled.toString());
            }
        }, -1, -1, 0);
        for (int i = 0; i < screen.renderables.size(); i++) {
            AbstractWidget widget = screen.renderables.get(i);
            GuiGraphics own = new GuiGraphics(screen.width, screen.height);
            widget.render(own, -1, -1, 0);
            own.drawn.stream().filter(element -> element.startsWith("text ")).map(Main::text).forEach(texts::remove);
            own.drawn.forEach(fills::remove);
            String label = widget.getMessage().getString();
            String kind = widget instanceof Checkbox box ? "checkbox " + (box.selected() ? "[x] " : "[ ] ") + label
                    : widget instanceof Button ? "button <" + label + ">"
                    : widget instanceof EditBox box ? "edit box \"" + box.getValue() + "\""
                    : widget.getClass().getSimpleName() + " " + label;
            if (widget.getTooltip() != null) kind += " (tooltip: " + widget.getTooltip().message().getString().replace("\n", " / ") + ")";
            String over = fills.stream().filter(fill -> inside(fill, widget)).map(fill -> fill.substring(fill.lastIndexOf(' ') + 1))
                    .collect(Collectors.joining(" "));
            if (!over.isEmpty()) kind += " (fills " + over + ")";
            System.out.println("  " + (i + 1) + ". " + kind + (widget.active ? "" : " (inactive)"));
        }
        for (String text : texts)
            if (!text.isBlank()) System.out.println("  text: " + text + (styles.containsKey(text) ? " (" + styles.get(text) + ")" : ""));
    }

    // Whether a "fill x1,y1 x2,y2 #argb" element lies within the widget.
    private static boolean inside(String fill, AbstractWidget widget) {
        String[] corners = fill.split(" ")[1].concat(",").concat(fill.split(" ")[2]).split(",");
        return Integer.parseInt(corners[0]) >= widget.getX() && Integer.parseInt(corners[1]) >= widget.getY()
                && Integer.parseInt(corners[2]) <= widget.getX() + widget.getWidth() && Integer.parseInt(corners[3]) <= widget.getY() + widget.getHeight();
    }

    // The colour and formats a style sets, e.g. "red bold"; empty when it sets none.
    private static String format(Style style) {
        return ((style.getColor() == null ? "" : style.getColor().serialize()) + (style.isBold() ? " bold" : "") + (style.isItalic() ? " italic" : "")
                + (style.isUnderlined() ? " underlined" : "") + (style.isStrikethrough() ? " strikethrough" : "")
                + (style.isObfuscated() ? " obfuscated" : "")).trim();
    }

    // What a frame draws with the mouse at x, y; a frame that starts work (the mod refreshing) is drawn again after it.
    private List<String> frame(int mouseX, int mouseY) {
        GuiGraphics graphics = minecraft.render(mouseX, mouseY);
        for (int again = 0; again < 3 && minecraft.hasTasks(); again++) {
            settle();
            graphics = minecraft.render(mouseX, mouseY);
        }
        return graphics.drawn;
    }

    // The 0-based index of a number from 1 to count, or -1 after saying it is none.
    private static int number(String text, int count) {
        int number = text.matches("\\d{1,9}") ? Integer.parseInt(text) : 0;
        if (number < 1 || number > count) System.out.println("expected a number from 1 to " + count + ", not \"" + text + "\"");
        return number < 1 || number > count ? -1 : number - 1;
    }

    // The string of a "text x,y #color string" element.
    private static String text(String element) {
        String[] parts = element.split(" ", 4);
        return parts.length < 4 ? "" : parts[3];
    }

    // Runs client tasks until none is left, no suggestions are awaited, the common pool is idle and no task has come for
    // 200 ms (work on other threads reports back through the client queue); 10 s at most.
    public void settle() {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        long quietSince = System.nanoTime();
        while (System.nanoTime() < deadline) {
            if (minecraft.hasTasks()) {
                minecraft.runTasks();
                quietSince = System.nanoTime();
            }
            boolean awaited = minecraft.screen instanceof ChatScreen chat && chat.commandSuggestions.hasPendingSuggestions();
            boolean idle = ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.MILLISECONDS);
            if (!awaited && idle && !minecraft.hasTasks() && System.nanoTime() - quietSince > TimeUnit.MILLISECONDS.toNanos(200)) return;
            if (!minecraft.hasTasks()) LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(2));
        }
        System.out.println("(still waiting after 10 s)");
    }
}
