/*
 * Checks EntityAttributeTooltips.describe. A zombie's tooltip is its name, then one line per
 * attribute with its default value, then the description; an arrow gives null. Saved settings that
 * switch off some attributes and the other-attributes group shorten the player's list, and
 * switching off every key gives null.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class EntityAttributeTooltipsTest {
    private static final Path CONFIG = TestGame.DIRECTORY.resolve("config");

    @Test
    void listsTheDefaultValuesTheSettingsSelect() throws IOException {
        TestGame.play(":lang en_us");
        EntityType<?> zombie = type("zombie");
        assertEquals("Zombie\nMaximum health: 20\nSpeed: 0.23\nAttack Damage: 3\nArmor: 2\nArmor Toughness: 0\n"
                        + "Knockback Resistance: 0\nMob Follow Range: 35\nScale: 1\nAn undead.",
                EntityAttributeTooltips.describe(zombie, Component.literal("Zombie"), Component.literal("An undead.")).getString());
        assertNull(EntityAttributeTooltips.describe(type("arrow"), Component.literal("Arrow"), null), "no attributes, no tooltip");
        try {
            ClientConfig settings = new ClientConfig();
            settings.entityAttributes.put("max_health", false);
            settings.entityAttributes.put("armor", false);
            settings.otherEntityAttributes = false;
            ClientConfig.save(CONFIG, settings);
            // Max health and armor are switched off, so neither line appears for the player while
            // the remaining values still do.
            assertEquals("Player\nSpeed: 0.1\nAttack Damage: 1\nAttack Speed: 4\nArmor Toughness: 0\nKnockback Resistance: 0\nScale: 1",
                    EntityAttributeTooltips.describe(type("player"), Component.literal("Player"), null).getString());
            // The map is changed after saving without saving again, and the null result shows
            // describe reads this same settings object.
            ClientConfig.ENTITY_ATTRIBUTE_KEYS.forEach(key -> settings.entityAttributes.put(key, false));
            assertNull(EntityAttributeTooltips.describe(zombie, Component.literal("Zombie"), null), "every value switched off");
        } finally {
            ClientConfig.save(CONFIG, new ClientConfig());
        }
    }

    /**
     * Looks the type up by path in the minecraft namespace; orElseThrow fails the test on an
     * unknown name.
     */
    private static EntityType<?> type(String name) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.withDefaultNamespace(name)).orElseThrow();
    }
}
