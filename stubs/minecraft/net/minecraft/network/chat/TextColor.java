// Stand-in for Minecraft's TextColor: an RGB text colour, named after its chat colour if it has one.
package net.minecraft.network.chat;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;

public record TextColor(int value, String name) {
    private static final Map<ChatFormatting, TextColor> LEGACY = new EnumMap<>(ChatFormatting.class);

    static {
        for (ChatFormatting format : ChatFormatting.values())
            if (format.isColor()) LEGACY.put(format, new TextColor(format.getColor(), format.getName()));
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) { return LEGACY.get(format); }
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF, null); }
    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format(Locale.ROOT, "#%06X", value); }
}
