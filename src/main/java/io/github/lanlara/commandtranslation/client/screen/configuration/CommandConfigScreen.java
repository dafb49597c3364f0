/*
 * Builds a Minecraft settings screen that edits a copy of the client configuration across five
 * pages. Each call to init lays out the widgets for the current page through the abstract
 * addControl hook. For every checkbox it records a binding to a setter on the shared draft, and
 * applyBindings copies checkbox states back into that draft. Subpages open as new views that share
 * the same draft object and use this screen as their parent, so edits build up until the general
 * page saves. Saving writes a snapshot in the background, then either returns to the parent or
 * re-enables the controls and shows an error. A subclass draws labels and colour swatches through
 * the paintLabels and paintSwatches callbacks.
 */
package io.github.lanlara.commandtranslation.client.screen.configuration;

import io.github.lanlara.commandtranslation.CommandTranslation;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.screen.ClientScreenAccess;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public abstract class CommandConfigScreen extends Screen {
    /**
     * Selects which layout init builds. IDENTIFIER and TAG share one style-editing branch and
     * differ only in which TextStyle selectedStyle returns.
     */
    protected enum Page {
        GENERAL,
        TOOLTIPS,
        ENTITY_ATTRIBUTES,
        IDENTIFIER,
        TAG
    }

    /**
     * The switch covers every constant, and each key gets the command_translation. prefix through
     * label before it becomes the screen title.
     */
    private static String titleKey(Page page) {
        return switch (page) {
            case GENERAL -> "config.title";
            case TOOLTIPS -> "config.tooltips";
            case ENTITY_ATTRIBUTES -> "config.entity_attributes";
            case IDENTIFIER -> "config.identifier_style";
            case TAG -> "config.tag_style";
        };
    }

    private final Screen parent;
    /**
     * Held by reference and passed unchanged to every subpage view that openPage creates. Only
     * save copies it, so changes on any page are visible to the others.
     */
    private final ClientConfig draft;
    private final Page page;
    /**
     * Rebuilt on every init. Each entry pairs a checkbox with a lambda that writes into draft or
     * into the current style.
     */
    private final List<Binding> bindings = new ArrayList<>();
    /**
     * Every widget added through control, kept so save and init can disable them all while a write
     * is running.
     */
    private final List<AbstractWidget> controls = new ArrayList<>();
    private final List<Swatch> swatches = new ArrayList<>();
    private final List<Label> labels = new ArrayList<>();
    /**
     * Non-null only on the IDENTIFIER and TAG pages, and tick uses that as its cue to refresh the
     * preview.
     */
    private Label preview;
    private Label status;
    private Button saveButton;
    /**
     * Set only by save and cleared only when a save fails. While it is true, onClose does nothing
     * and init disables the rebuilt controls again.
     */
    private boolean saving;
    private Component error = MinecraftText.empty();

    /**
     * A line of text that paintLabels centres horizontally. y and height mark a band, and the text
     * is centred vertically inside it.
     */
    protected static final class Label {
        private Component text;
        private final int y;
        private final int height;

        private Label(Component text, int y, int height) {
            this.text = text;
            this.y = y;
            this.height = height;
        }

        private void setMessage(Component text) {
            this.text = text;
        }
    }

    protected CommandConfigScreen(Screen parent, ClientConfig draft, Page page) {
        super(label(titleKey(page)));
        this.parent = parent;
        this.draft = draft;
        this.page = page;
    }

    /**
     * Starts on the general page with a copy of the current configuration, so leaving without
     * saving discards every edit.
     */
    public static Screen create(Screen parent) {
        return new CommandConfigScreenView(parent, ClientConfig.current().copy(), Page.GENERAL);
    }

    @Override
    protected void init() {
        // Keep the current checkbox states before the widgets are rebuilt
        applyBindings();
        // Earlier widgets are dropped after their states are applied, because a resize or a return
        // from a subpage calls init again on this same instance.
        bindings.clear();
        controls.clear();
        swatches.clear();
        labels.clear();
        preview = null;
        // For a width of 400, panelWidth is min(336, 368) = 336, left is 32 and column is 164, so
        // the right column starts at left + 172. Narrower windows shrink the panel to leave a 16
        // px margin on each side.
        int panelWidth = Math.min(336, width - 32);
        int left = (width - panelWidth) / 2;
        int column = (panelWidth - 8) / 2;
        centeredLabel(title, 12, 20);
        if (page == Page.GENERAL) {
            check(left, 46, column, "enabled", draft.enabled, value -> draft.enabled = value);
            check(left + column + 8, 46, column, "localized_input", draft.localizedInput, value -> draft.localizedInput = value);
            check(left,
                    72,
                    column,
                    "identifier_translation",
                    draft.identifierTranslation,
                    value -> draft.identifierTranslation = value);
            check(left + column + 8,
                    72,
                    column,
                    "usage_tooltips",
                    draft.usageTooltips,
                    value -> draft.usageTooltips = value);
                check(left,
                    98,
                    column,
                    "description_search",
                    draft.descriptionSearch,
                    value -> draft.descriptionSearch = value);
                check(left + column + 8,
                    98,
                    column,
                    "translation_export",
                    draft.translationExport,
                    value -> draft.translationExport = value);
            button(left, 130, column, label("config.identifier_style"), () -> openPage(Page.IDENTIFIER));
            button(left + column + 8, 130, column, label("config.tag_style"), () -> openPage(Page.TAG));
                button(left, 156, panelWidth, label("config.tooltips"), () -> openPage(Page.TOOLTIPS));
            // status and saveButton are created only on this page. save is reachable only through
            // this page's save button, so both are set whenever it runs.
            status = centeredLabel(error, height - 58, 20);
            saveButton = button(width / 2 - 114, height - 28, 110, label("config.save"), this::save);
            button(width / 2 + 4, height - 28, 110, MinecraftText.translatable("gui.cancel"), this::onClose);
        } else if (page == Page.TOOLTIPS) {
            check(left,
                    42,
                    column,
                    "suggestion_tooltips",
                    draft.suggestionTooltips,
                    value -> draft.suggestionTooltips = value);
            check(left + column + 8,
                    42,
                    column,
                    "input_tooltips",
                    draft.inputTooltips,
                    value -> draft.inputTooltips = value);
            check(left,
                    64,
                    column,
                    "command_syntax",
                    draft.commandSyntax,
                    value -> draft.commandSyntax = value);
            check(left + column + 8,
                    64,
                    column,
                    "syntax_annotations",
                    draft.syntaxAnnotations,
                    value -> draft.syntaxAnnotations = value);
            check(left, 86, column, "parameter_tooltips", draft.parameterTooltips, value -> draft.parameterTooltips = value);
            check(left + column + 8,
                    86,
                    column,
                    "compact_parameter_tooltips",
                    draft.compactParameterTooltips,
                    value -> draft.compactParameterTooltips = value);
            check(left,
                    108,
                    column,
                    "structured_tooltips",
                    draft.structuredTooltips,
                    value -> draft.structuredTooltips = value);
            check(left + column + 8,
                    108,
                    column,
                    "value_tooltips",
                    draft.valueTooltips,
                    value -> draft.valueTooltips = value);
            check(left, 130, column, "tag_tooltips", draft.tagTooltips, value -> draft.tagTooltips = value);
            check(left + column + 8,
                    130,
                    column,
                    "item_tooltips",
                    draft.itemTooltips,
                    value -> draft.itemTooltips = value);
            check(left, 152, column, "entity_tooltips", draft.entityTooltips, value -> draft.entityTooltips = value);
            check(left + column + 8,
                    152,
                    column,
                    "effect_tooltips",
                    draft.effectTooltips,
                    value -> draft.effectTooltips = value);
            button(left, 182, panelWidth, label("config.entity_attributes"), () -> openPage(Page.ENTITY_ATTRIBUTES));
            button(width / 2 - 55, height - 28, 110, MinecraftText.translatable("gui.back"), this::onClose);
        } else if (page == Page.ENTITY_ATTRIBUTES) {
            // Keys fill a two-column grid. For i = 3, x is left + column + 8 and y is 42 + 22 =
            // 64. A key missing from the map shows as checked.
            for (int i = 0; i < ClientConfig.ENTITY_ATTRIBUTE_KEYS.size(); i++) {
                String key = ClientConfig.ENTITY_ATTRIBUTE_KEYS.get(i);
                check(left + (i % 2) * (column + 8),
                        42 + (i / 2) * 22,
                        column,
                        "entity_attribute." + key,
                        draft.entityAttributes.getOrDefault(key, Boolean.TRUE),
                        value -> draft.entityAttributes.put(key, value));
            }
            check(left,
                    152,
                    panelWidth,
                    "other_entity_attributes",
                    draft.otherEntityAttributes,
                    value -> draft.otherEntityAttributes = value);
            button(width / 2 - 55, height - 28, 110, MinecraftText.translatable("gui.back"), this::onClose);
        } else {
            // The style is captured once, so the swatch lambdas and the checkbox setters below all
            // write into the same draft style object.
            ClientConfig.TextStyle style = selectedStyle();
            centeredLabel(label("config.color"), 34, 10);
            int index = 0;
            int paletteLeft = width / 2 - 110;
            // Only formatting codes that map to a colour get a swatch, laid out eight per row at
            // 28 px steps with rows 24 px apart. For example, index 9 lands at paletteLeft + 28, y
            // = 74.
            for (ChatFormatting color : ChatFormatting.values()) {
                TextColor textColor = TextColor.fromLegacyFormat(color);
                if (textColor != null) {
                    int rgb = textColor.getValue();
                    int x = paletteLeft + (index % 8) * 28;
                    int y = 50 + (index / 8) * 24;
                    Button swatch = ConfigButtons.create(this,
                            x,
                            y,
                            24,
                            20,
                            MinecraftText.empty(),
                            label("color." + textColor.serialize()),
                            () -> style.color = rgb);
                    control(swatch);
                    swatches.add(new Swatch(swatch, x, y, rgb));
                    index++;
                }
            }
            check(left, 106, column, "bold", style.bold, value -> style.bold = value);
            check(left + column + 8, 106, column, "italic", style.italic, value -> style.italic = value);
            check(left, 130, column, "underlined", style.underlined, value -> style.underlined = value);
            check(left + column + 8,
                    130,
                    column,
                    "strikethrough",
                    style.strikethrough,
                    value -> style.strikethrough = value);
            check(left, 154, column, "obfuscated", style.obfuscated, value -> style.obfuscated = value);
            check(left + column + 8,
                    154,
                    column,
                    "show_identifier_on_hover",
                    style.showIdentifierOnHover,
                    value -> style.showIdentifierOnHover = value);
            preview = centeredLabel(previewText(), height - 62, 18);
            button(width / 2 - 55, height - 28, 110, MinecraftText.translatable("gui.back"), this::onClose);
        }
        // A resize during a save calls init again, which creates fresh active widgets. This step
        // restores the disabled state and the saving caption on them.
        if (saving) {
            controls.forEach(widget -> widget.active = false);
            saveButton.setMessage(label("config.saving"));
        }
    }

    private Label centeredLabel(Component text, int y, int height) {
        Label label = new Label(text, y, height);
        labels.add(label);
        return label;
    }

    protected void paintLabels(LabelDraw draw) {
        for (Label label : labels) {
            // Width is clamped to width - 32, so x never falls below 16. With a band height of 20
            // and a line height of 9, the text starts 5 px below label.y.
            int textWidth = Math.min(width - 32, font.width(label.text));
            draw.draw(label.text, (width - textWidth) / 2, label.y + (label.height - font.lineHeight) / 2);
        }
    }

    @FunctionalInterface
    protected interface LabelDraw {
        void draw(Component text, int x, int y);
    }

    /**
     * The subclass must register the widget with the screen so that it is shown and receives
     * input.
     */
    protected abstract void addControl(AbstractWidget widget);

    /**
     * The key gets a config. prefix. The binding lets later applyBindings calls copy the checkbox
     * state through update.
     */
    private void check(int x, int y, int width, String key, boolean selected, Consumer<Boolean> update) {
        Checkbox checkbox = ConfigCheckboxes.create(x, y, width, label("config." + key), selected, font);
        control(checkbox);
        bindings.add(new Binding(checkbox, update));
    }

    private Button button(int x, int y, int width, Component text, Runnable action) {
        // Plain buttons are always 20 px tall. Going through control registers them for disabling
        // during a save.
        Button button = ConfigButtons.create(this, x, y, width, 20, text, null, action);
        control(button);
        return button;
    }

    /**
     * Every widget is handed to the subclass and also tracked locally, so save can toggle all of
     * them together.
     */
    private void control(AbstractWidget widget) {
        addControl(widget);
        controls.add(widget);
    }

    private void applyBindings() {
        // Runs each setter with its checkbox's current state. Repeating it only writes the same
        // values again, which is why several callers invoke it freely.
        bindings.forEach(binding -> binding.update.accept(binding.checkbox.selected()));
    }

    private ClientConfig.TextStyle selectedStyle() {
        // Every page other than TAG resolves to identifierStyle, although only the two style pages
        // call this.
        return page == Page.TAG ? draft.tagStyle : draft.identifierStyle;
    }

    /**
     * Renders a sample biome name in the current style, so colour and decoration changes show
     * before saving.
     */
    private Component previewText() {
        return label("config.preview").append(": ")
                .append(MinecraftText.translatable("biome.minecraft.plains").withStyle(selectedStyle().style()));
    }

    @Override
    public void tick() {
        super.tick();
        // Checkbox clicks do not write to the draft right away. Applying the bindings every tick
        // lets the preview reflect them within one tick.
        if (preview != null) {
            applyBindings();
            preview.setMessage(previewText());
        }
    }

    protected void paintSwatches(RectangleFill fill) {
        for (Swatch swatch : swatches) {
            Button button = swatch.button;
            int x = swatch.x;
            int y = swatch.y;
            // The swatch whose rgb equals the style colour gets a white border and the others a
            // dark one. The inner fill ORs in full alpha, so 0x55FF55 becomes 0xFF55FF55.
            int border = selectedStyle().color == swatch.color ? 0xFFFFFFFF : 0xFF101010;
            fill.fill(x + 2, y + 2, x + button.getWidth() - 2, y + 18, border);
            fill.fill(x + 4, y + 4, x + button.getWidth() - 4, y + 16, 0xFF000000 | swatch.color);
        }
    }

    @FunctionalInterface
    protected interface RectangleFill {
        void fill(int x1, int y1, int x2, int y2, int color);
    }

    private void openPage(Page page) {
        // Pushes this page's checkbox states into the shared draft before the new view reads draft
        // values to set up its own checkboxes.
        applyBindings();
        ClientScreenAccess.open(new CommandConfigScreenView(this, draft, page));
    }

    private void save() {
        applyBindings();
        // The background write works on this copy instead of draft.
        ClientConfig snapshot = draft.copy();
        error = MinecraftText.empty();
        status.setMessage(error);
        saving = true;
        controls.forEach(widget -> widget.active = false);
        saveButton.setMessage(label("config.saving"));
        Path directory = Minecraft.getInstance().gameDirectory.toPath().resolve("config");
        // The write runs off the client thread. IOException is wrapped because a Runnable cannot
        // throw checked exceptions, and passing Minecraft as the executor brings the completion
        // back to the client thread, where screens and widgets can be changed.
        CompletableFuture.runAsync(() -> {
            try {
                ClientConfig.save(directory, snapshot);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }).whenCompleteAsync((ignored, failure) -> {
            if (failure == null) {
                // On success the view returns to the screen that opened the configuration, leaving
                // the saved settings in effect.
                ClientScreenAccess.open(parent);
                return;
            }
            CommandTranslation.LOGGER.error("Cannot save command translation configuration", failure);
            // On failure everything is restored so the user can retry, and error is kept in a
            // field so init can show it again after a rebuild.
            saving = false;
            controls.forEach(widget -> widget.active = true);
            saveButton.setMessage(label("config.save"));
            error = label("config.save_failed").withStyle(ChatFormatting.RED);
            status.setMessage(error);
        }, Minecraft.getInstance());
    }

    @Override
    public void onClose() {
        // Ignoring close requests during a write keeps the Escape key and the cancel button from
        // leaving while the save is still pending.
        if (saving) {
            return;
        }
        // Subpages commit their checkbox states to the shared draft before going back. The general
        // page skips this because closing it without saving abandons the draft copy.
        if (page != Page.GENERAL) {
            applyBindings();
        }
        ClientScreenAccess.open(parent);
    }

    /**
     * Every key used by this screen's labels lives under the command_translation. namespace.
     */
    private static MutableComponent label(String key) {
        return MinecraftText.translatable("command_translation." + key);
    }

    /**
     * Ties a checkbox to the setter that copies its state into the configuration.
     */
    private record Binding(Checkbox checkbox, Consumer<Boolean> update) {
    }

    /**
     * Keeps the position and colour because paintSwatches draws the colour rectangles over the
     * blank button face itself.
     */
    private record Swatch(Button button, int x, int y, int color) {
    }
}
