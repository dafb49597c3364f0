/*
 * Builds an entity's tooltip: the title, then one gray line per default attribute that the client
 * config enables, then the optional description. Attributes come from EntityAttributeValues in
 * their listed order. It returns null when no attribute is enabled.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;

/** Appends an entity type's enabled default attribute values to a tooltip title. */
public final class EntityAttributeTooltips {
	public record Value(String id, Component name, double value) {
	}

	private EntityAttributeTooltips() {
	}

	public static Component describe(EntityType<?> type, Component title, Component description) {
		List<Value> values = EntityAttributeValues.read(type).stream()
			.filter(value -> ClientConfig.current().entityAttributeEnabled(value.id()))
			.toList();
		if (values.isEmpty()) {
			return null;
		}

		MutableComponent result = title.copy();
		for (Value value : values) {
			// Values are rounded to 7 significant digits and trailing zeros are stripped. For
			// example, 20.0 gives "20", and 0.30000001192092896 rounds to 0.3000000 and shows
			// "0.3".
			Component amount = MinecraftText.literal(
				BigDecimal.valueOf(value.value())
					.round(MathContext.DECIMAL32)
					.stripTrailingZeros()
					.toPlainString()
			);
			// Maximum health is matched under both id spellings and uses its own key, which takes
			// only the amount and not the attribute name.
			Component line = value.id().equals("minecraft:max_health")
				|| value.id().equals("minecraft:generic.max_health")
				?
				MinecraftText.translatable("command_translation.help.entity.maximum_health", amount)
				: MinecraftText.translatable("command_translation.help.entity.default_attribute", value.name(), amount);
			result.append("\n").append(line.copy().withStyle(ChatFormatting.GRAY));
		}
		if (description != null) {
			result.append("\n").append(description);
		}
		return result;
	}
}
