// Stand-in for Minecraft's ComponentContents: a component's own text (literal or translated).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
