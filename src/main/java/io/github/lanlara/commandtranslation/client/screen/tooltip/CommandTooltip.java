/*
 * Encodes a command help card as nested translatable components and decodes it back. component()
 * builds a PANEL translation whose four arguments are the title, the description, a syntax
 * component whose siblings are TOKEN translations, and a parameters component whose siblings are
 * PARAMETER translations. read() reverses that shape. It searches depth first, through translation
 * arguments and then siblings, and returns the first PANEL it finds, so a card wrapped inside
 * other text is still recovered.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.TranslationContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CommandTooltip {
	public static final String PANEL = "command_translation.help.panel.command";
	public static final String TOKEN = "command_translation.help.panel.token";
	public static final String PARAMETER = "command_translation.help.panel.parameter";

	public record Token(Component original, Component annotation) {
	}

	public record Parameter(Component title, Component description) {
	}

	public record Document(
		Component title,
		Component description,
		List<Token> syntax,
		List<Parameter> parameters
	) {
		/**
		 * List.copyOf stores unmodifiable copies and throws NullPointerException for a null list
		 * or a null element.
		 */
		public Document {
			syntax = List.copyOf(syntax);
			parameters = List.copyOf(parameters);
		}
	}

	private CommandTooltip() {
	}

	public static Component component(Document document) {
		MutableComponent syntax = MinecraftText.empty();
		for (Token token : document.syntax()) {
			// TOKEN arguments are ordered annotation then original, the reverse of the record;
			// read() relies on this order when it rebuilds tokens.
			syntax.append(MinecraftText.translatable(TOKEN, token.annotation(), token.original()));
		}

		MutableComponent parameters = MinecraftText.empty();
		for (Parameter parameter : document.parameters()) {
			parameters.append(MinecraftText.translatable(PARAMETER, parameter.title(), parameter.description()));
		}
		return MinecraftText.translatable(PANEL, document.title(), document.description(), syntax, parameters);
	}

	public static Document read(Component component) {
		TranslationContent text = MinecraftText.translation(component);
		if (text != null) {
			Object[] args = text.args();
			// A PANEL key with the wrong argument count or types is not decoded here; it falls
			// through to the nested search below.
			if (text.key().equals(PANEL)
				&& args.length == 4
				&& args[0] instanceof Component title
				&& args[1] instanceof Component description
				&& args[2] instanceof Component syntax
				&& args[3] instanceof Component parameters) {
				List<Token> tokens = new ArrayList<>();
				// Siblings that are not a two-argument TOKEN translation are skipped silently.
				for (Component part : syntax.getSiblings()) {
					TranslationContent token = MinecraftText.translation(part);
					if (token != null
						&& token.key().equals(TOKEN)
						&& token.args().length == 2
						&& token.args()[0] instanceof Component annotation
						&& token.args()[1] instanceof Component original) {
						tokens.add(new Token(original, annotation));
					}
				}

				List<Parameter> panels = new ArrayList<>();
				// Siblings that are not a two-argument PARAMETER translation are skipped silently.
				for (Component part : parameters.getSiblings()) {
					TranslationContent parameter = MinecraftText.translation(part);
					if (parameter != null
						&& parameter.key().equals(PARAMETER)
						&& parameter.args().length == 2
						&& parameter.args()[0] instanceof Component heading
						&& parameter.args()[1] instanceof Component body) {
						panels.add(new Parameter(heading, body));
					}
				}
				// Siblings attached to the panel component itself, outside its arguments, are
				// folded into the description, one per line. For example, description "Gives
				// items" plus one sibling "Op only" reads "Gives items\nOp only". The copy leaves
				// the decoded argument unchanged.
				MutableComponent body = description.copy();
				for (Component sibling : component.getSiblings()) {
					body.append("\n").append(sibling);
				}
				return new Document(title, body, tokens, panels);
			}

			// Component arguments are searched in order before siblings, and the first card found
			// wins.
			for (Object arg : args) {
				if (arg instanceof Component nested) {
					Document document = read(nested);
					if (document != null) {
						return document;
					}
				}
			}
		}

		for (Component sibling : component.getSiblings()) {
			Document document = read(sibling);
			if (document != null) {
				return document;
			}
		}
		// No card anywhere in this tree.
		return null;
	}
}
