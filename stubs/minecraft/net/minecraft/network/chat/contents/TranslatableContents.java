// Stand-in for Minecraft's TranslatableContents: a translation key with %s / %1$s arguments and a fallback.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * No equals or hashCode, so contents with the same key, fallback and arguments are unequal here,
 * unlike Minecraft's.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        Language language = Language.getInstance();
        // Decomposes on every visit; Minecraft caches the parts until the language changes.
        for (Object part : decompose(fallback == null ? language.getOrDefault(key) : language.getOrDefault(key, fallback))) {
            Optional<T> result = part instanceof Component component ? component.visit(consumer, style)
                    : consumer.accept(style, (String) part);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    // Literal pieces and arguments in order; a malformed format is shown as it is.
    private List<Object> decompose(String format) {
        List<Object> parts = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(format);
        int last = 0;
        int next = 0;
        while (matcher.find()) {
            parts.add(format.substring(last, matcher.start()));
            last = matcher.end();
            if (matcher.group(2).equals("%") && matcher.group(1) == null) {
                parts.add("%");
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (!matcher.group(2).equals("s") || index < 0 || index >= args.length) return List.of(format);
            parts.add(args[index] instanceof Component ? args[index] : String.valueOf(args[index]));
        }
        parts.add(format.substring(last));
        parts.removeIf(""::equals);
        return parts;
    }

    /**
     * Omits the fallback and arguments that Minecraft's toString shows.
     */
    @Override
    public String toString() { return "translation{key='" + key + "'}"; }
}
