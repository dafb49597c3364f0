/*
 * Lists the default attribute values of an entity type. Every registered attribute that the type's
 * default supplier has is turned into its id string, a translatable name and the supplier's
 * default value, in registry listing order. A type with no default supplier yields an empty list.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import io.github.lanlara.commandtranslation.client.i18n.CommandRegistries;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/** Reads an entity type's default attribute values. */
public final class EntityAttributeValues {
	private EntityAttributeValues() {
	}

	public static List<EntityAttributeTooltips.Value> read(EntityType<?> type) {
		if (!DefaultAttributes.hasSupplier(type)) {
			return List.of();
		}

		// The unchecked cast in living() is only reached after hasSupplier has confirmed that
		// defaults exist for this type.
		AttributeSupplier supplier = DefaultAttributes.getSupplier(living(type));
		return CommandRegistries.ATTRIBUTE.listElements()
			.filter(supplier::hasAttribute)
			.map(attribute -> new EntityAttributeTooltips.Value(
				CommandRegistries.ATTRIBUTE.getKey(attribute.value()).toString(),
				MinecraftText.translatable(attribute.value().getDescriptionId()),
				supplier.getValue(attribute)
			))
			.toList();
	}

	@SuppressWarnings("unchecked")
	private static EntityType<? extends LivingEntity> living(EntityType<?> type) {
		return (EntityType<? extends LivingEntity>) type;
	}
}
