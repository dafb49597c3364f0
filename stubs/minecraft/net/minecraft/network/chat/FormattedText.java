// Stand-in for Minecraft's FormattedText: text that can be walked as styled pieces.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, piece) -> {
            text.append(piece);
            return Optional.empty();
        }, Style.EMPTY);
        return text.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
