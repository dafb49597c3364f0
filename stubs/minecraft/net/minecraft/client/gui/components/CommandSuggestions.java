// Stand-in for Minecraft's CommandSuggestions: parses the chat command and shows its suggestions or errors.
package net.minecraft.client.gui.components;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.network.chat.Component;

public class CommandSuggestions {
    private final Minecraft minecraft;
    private final Screen screen;
    private final EditBox input;
    private final Font font;
    private final List<Component> commandUsage = new ArrayList<>();
    private ParseResults<ClientSuggestionProvider> currentParse;
    private CompletableFuture<Suggestions> pendingSuggestions;
    private boolean keepSuggestions;
    private List<Suggestion> suggestions;
    private String originalContents;
    private int selected;

    public CommandSuggestions(Minecraft minecraft, Screen screen, EditBox input, Font font) {
        this.minecraft = minecraft;
        this.screen = screen;
        this.input = input;
        this.font = font;
    }

    // Parses the text after '/' and asks for completions at the cursor; they are shown once they arrive.
    public void updateCommandInfo() {
        String text = input.getValue();
        if (currentParse != null && !currentParse.getReader().getString().equals(text)) currentParse = null;
        if (!keepSuggestions) suggestions = null;
        commandUsage.clear();
        StringReader reader = new StringReader(text);
        ClientPacketListener connection = minecraft.getConnection();
        // Text without '/' gets no completions in this stub, whereas Minecraft's, unless limited
        // to commands, also completes player names in plain chat.
        if (!text.startsWith("/") || connection == null) {
            pendingSuggestions = null;
            return;
        }
        reader.skip();
        CommandDispatcher<ClientSuggestionProvider> dispatcher = connection.getCommands();
        if (currentParse == null) currentParse = dispatcher.parse(reader, connection.getSuggestionsProvider());
        int cursor = input.getCursorPosition();
        if (cursor >= 1 && (suggestions == null || !keepSuggestions)) {
            CompletableFuture<Suggestions> pending = dispatcher.getCompletionSuggestions(currentParse, cursor);
            pendingSuggestions = pending;
            pending.thenRun(() -> {
                if (pendingSuggestions == pending) updateUsageInfo();
            });
        }
    }

    // Without completions at the end of the input, the parse errors are shown instead.
    private void updateUsageInfo() {
        commandUsage.clear();
        ParseResults<ClientSuggestionProvider> parse = currentParse;
        // Only parse errors are listed here; when there are none, Minecraft's also shows in grey
        // the usage of the arguments that may follow.
        if (parse != null && input.getCursorPosition() == input.getValue().length() && pendingSuggestions.join().isEmpty()) {
            for (CommandSyntaxException error : parse.getExceptions().values()) commandUsage.add(Component.literal(error.getMessage()));
            boolean known = parse.getContext().getRange().getStart() < parse.getContext().getRange().getEnd();
            if (commandUsage.isEmpty() && parse.getReader().canRead())
                commandUsage.add(Component.translatable(known ? "command.unknown.argument" : "command.unknown.command"));
        }
        suggestions = null;
        // Rows are shown whatever the options say, while Minecraft shows them at this point only
        // when automatic command suggestions are enabled.
        showSuggestions(false);
    }

    // Lists the completions, those starting with the word being typed first.
    public void showSuggestions(boolean narrate) {
        // The narrate flag is ignored here, while Minecraft can have the narrator read the first
        // row.
        Suggestions result = pendingSuggestions == null || !pendingSuggestions.isDone() ? null : pendingSuggestions.join();
        if (result == null || result.isEmpty()) return;
        String typed = input.getValue().substring(0, input.getCursorPosition());
        String word = typed.substring(typed.lastIndexOf(' ') + 1).toLowerCase(Locale.ROOT);
        suggestions = new ArrayList<>(result.getList());
        suggestions.sort(Comparator.comparing(row -> !row.getText().startsWith(word) && !row.getText().startsWith("minecraft:" + word)));
        originalContents = input.getValue();
        selected = 0;
    }

    // The rows shown (null when none), the selected row, the errors shown, and whether completions are still awaited.
    public List<Suggestion> getSuggestions() { return suggestions; }
    public int getSelected() { return selected; }
    public List<Component> getUsage() { return List.copyOf(commandUsage); }
    public boolean hasPendingSuggestions() { return pendingSuggestions != null && !pendingSuggestions.isDone(); }

    public void cycle(int offset) {
        if (suggestions != null) selected = Math.floorMod(selected + offset, suggestions.size());
    }

    // Puts the selected row into the text it was listed for (the cursor after its label, as in the game); the list stays for cycling.
    public void useSuggestion() {
        if (suggestions == null) return;
        Suggestion row = suggestions.get(selected);
        keepSuggestions = true;
        input.setValue(row.apply(originalContents));
        input.setCursorPosition(row.getRange().getStart() + row.getText().length());
        keepSuggestions = false;
    }

    // Draws up to 10 rows above the input, the selected one in yellow, and the tooltip of the row under the mouse; else the errors.
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Suggestion> shown = suggestions;
        int rows = shown == null ? commandUsage.size() : Math.min(10, shown.size());
        // Rows beyond the ten shown get no marker here, where Minecraft draws dotted lines above
        // or below the list.
        int first = shown == null ? 0 : Math.max(0, Math.min(selected - 9, shown.size() - 10));
        int start = shown == null ? 0 : Math.min(shown.get(0).getRange().getStart(), originalContents.length());
        int x = shown == null ? 0 : input.getX() + font.width(originalContents.substring(0, start));
        int width = shown == null ? screen.width : shown.stream().mapToInt(row -> font.width(row.getText()) + 1).max().orElse(0);
        x = Math.max(0, Math.min(x, screen.width - width));
        Message tooltip = null;
        for (int i = 0; i < rows; i++) {
            int y = screen.height - 14 - 12 * (rows - i);
            graphics.fill(x, y, x + width, y + 12, 0xD0000000);
            graphics.drawString(font, shown == null ? commandUsage.get(i) : Component.literal(shown.get(first + i).getText()), x + 1, y + 2,
                    shown == null ? 0xFFFF5555 : first + i == selected ? 0xFFFFFF00 : 0xFFAAAAAA);
            if (shown != null && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 12) tooltip = shown.get(first + i).getTooltip();
        }
        Component text = tooltip instanceof Component component ? component : tooltip == null ? null : Component.literal(tooltip.getString());
        if (text != null) graphics.setTooltipForNextFrame(font, text, mouseX, mouseY);
    }
}
