// Stand-in for Minecraft's Style: immutable text style (colour, formats, hover text).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Click event, insertion and font are absent here, though the game's Style carries them.
 */
public record Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                    Boolean obfuscated, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }
    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }
    public HoverEvent getHoverEvent() { return hoverEvent; }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style withColor(TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }
    public Style withBold(Boolean bold) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }
    public Style withItalic(Boolean italic) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }
    public Style withUnderlined(Boolean underlined) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }
    public Style withStrikethrough(Boolean strikethrough) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }
    public Style withObfuscated(Boolean obfuscated) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }
    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case OBFUSCATED -> withObfuscated(true);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(TextColor.fromLegacyFormat(format));
        };
    }

    // This style's set values over the parent's.
    public Style applyTo(Style parent) {
        if (equals(EMPTY)) return parent;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
