/*
 * Builds a SuggestionContext that keeps a given context's start position but points at another
 * parent node.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.tree.CommandNode;

final class SuggestionContexts {
    private SuggestionContexts() {}
    static <S> SuggestionContext<S> withParent(SuggestionContext<S> context, CommandNode<S> parent) {
        return new SuggestionContext<>(parent, context.startPos);
    }
}
