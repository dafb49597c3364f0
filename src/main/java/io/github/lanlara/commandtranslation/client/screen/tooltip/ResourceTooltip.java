/*
 * Builds tooltip text for item, entity type and mob effect ids, each gated by its client config
 * flag; any other case returns null. The title is the given name, or else the registry display
 * name, and a missing title also gives null. Items are not expanded here: describe returns an ITEM
 * translation carrying the title, description and raw input, and resolve() later turns it into the
 * item stack's own tooltip lines.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandRegistries;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;
import io.github.lanlara.commandtranslation.client.i18n.TranslationContent;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/** Builds tooltip text for item, entity type and mob effect resources. */
public final class ResourceTooltip {
	private static final String ITEM = "command_translation.help.panel.item";

	private ResourceTooltip() {
	}

	public static Component describe(String registry, String raw, Component name, Component description) {
		ClientConfig settings = ClientConfig.current();
		// Raw input that yields no identifier means no tooltip.
		String id = ClientPlatform.identifierId(raw);
		if (id == null) {
			return null;
		}
		if ("minecraft:item".equals(registry) && settings.itemTooltips) {
			Component title = name != null ? name : IdentifierNames.displayRegistry(registry, id);
			return title == null ? null : MinecraftText.translatable(
				ITEM,
				title,
				description == null ? MinecraftText.empty() : description,
				raw
			);
		}
		if ("minecraft:entity_type".equals(registry) && settings.entityTooltips) {
			// Linear scan of every entity type, comparing key strings with the id; an unknown id
			// gives null.
			EntityType<?> type = CommandRegistries.ENTITY_TYPE.stream()
				.filter(value -> CommandRegistries.ENTITY_TYPE.getKey(value).toString().equals(id))
				.findFirst()
				.orElse(null);
			if (type == null) {
				return null;
			}
			Component title = name != null ? name : IdentifierNames.displayRegistry(registry, id);
			if (title == null) {
				return null;
			}
			return EntityAttributeTooltips.describe(type, title, description);
		}
		// Effects need a description; without one no tooltip is built.
		if ("minecraft:mob_effect".equals(registry) && settings.effectTooltips && description != null) {
			Component title = name != null ? name : IdentifierNames.displayRegistry(registry, id);
			return title == null ? null : title.copy().append("\n").append(description);
		}
		return null;
	}

	/**
	 * Expands an item panel into the item's own tooltip lines; other components are returned unchanged.
	 */
	public static Component resolve(Component component) {
		TranslationContent contents = MinecraftText.translation(component);
		// Anything not shaped as describe's ITEM translation, with a Component title, a Component
		// description and a String raw input, is returned unchanged.
		if (contents == null
			|| !contents.key().equals(ITEM)
			|| contents.args().length != 3
			|| !(contents.args()[0] instanceof Component title)
			|| !(contents.args()[1] instanceof Component description)
			|| !(contents.args()[2] instanceof String raw)) {
			return component;
		}

		// The title stays as the result if the stack cannot be parsed or has no tooltip lines.
		MutableComponent result = title.copy();
		ItemStack stack = TooltipItemParser.parse(raw);
		if (stack != null) {
			List<Component> lines = ItemTooltipAccess.lines(stack);
			if (!lines.isEmpty()) {
				String id = ClientPlatform.identifierId(raw);
				// The stack's first tooltip line replaces the title and is qualified by the id's
				// namespace.
				result = NamespaceNames.qualify(id.substring(0, id.indexOf(':')), lines.get(0)).copy();
				// The "(id)" suffix is kept only if the original title ended with it. For example,
				// the title "Stone(minecraft:stone)" keeps "(minecraft:stone)" after the new first
				// line.
				String suffix = "(" + id + ")";
				if (title.getString().endsWith(suffix)) {
					result.append(suffix);
				}
			}
			for (int i = 1; i < lines.size(); i++) {
				result.append("\n").append(lines.get(i));
			}
		}
		// The description is appended unless it is empty or has the same text as the title, which
		// avoids repeating a line.
		if (!description.getString().isEmpty() && !description.getString().equals(title.getString())) {
			result.append("\n").append(description);
		}
		// Siblings of the ITEM component are carried onto the result.
		for (Component sibling : component.getSiblings()) {
			result.append(sibling);
		}
		return result;
	}
}
