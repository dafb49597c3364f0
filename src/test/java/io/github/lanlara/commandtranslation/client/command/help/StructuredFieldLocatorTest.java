/*
 * Checks StructuredFieldLocator on three kinds of text: selector options with nested scores, item
 * components with quoted values, and NBT paths. Calls take the text, the index of the opening
 * bracket (2 in "@e[", 13 in "diamond_sword[") and the cursor, and return the field path, the
 * value typed so far and whether the cursor sits on the key, with locate also giving the span
 * being edited. Offsets outside the bracket give null.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.client.command.help.StructuredFieldLocator.Field;
import io.github.lanlara.commandtranslation.client.command.help.StructuredFieldLocator.Format;
import io.github.lanlara.commandtranslation.client.command.help.StructuredFieldLocator.Located;

import java.util.List;

import org.junit.jupiter.api.Test;

class StructuredFieldLocatorTest {
    @Test
    void findsSelectorOptionsAndNestedScores() {
        String selector = "@e[type=zombie,scores={kills=1..}]";
        // Cursor 4 is inside "type" (3..7), so the whole key is the span and the value is empty.
        assertEquals(new Located(new Field(List.of("type"), "", true), 3, 7), StructuredFieldLocator.locate(selector, 2, 4, Format.SELECTOR));
        // Cursor 10 is inside "zombie" (8..14), so the value is reported and the key flag is
        // false.
        assertEquals(new Located(new Field(List.of("type"), "zombie", false), 8, 14),
                StructuredFieldLocator.locate(selector, 2, 10, Format.SELECTOR));
        // Inside scores the separator stays '=' for selectors.
        assertEquals(new Field(List.of("scores", "kills"), "", true), StructuredFieldLocator.at(selector, 2, 24, Format.SELECTOR));
        // Cursor 30 is inside "1.." (29..32) under scores, so the path has two parts.
        assertEquals(new Located(new Field(List.of("scores", "kills"), "1..", false), 29, 32),
                StructuredFieldLocator.locate(selector, 2, 30, Format.SELECTOR));
        // 33 is the closing ']' and 2 the opening '[', and neither belongs to a field.
        assertNull(StructuredFieldLocator.locate(selector, 2, 33, Format.SELECTOR));
        assertNull(StructuredFieldLocator.locate(selector, 2, 2, Format.SELECTOR));
    }

    @Test
    void skipsQuotedSeparatorsInItemComponents() {
        String item = "diamond_sword[custom_name=\"a,b\",damage=5]";
        // Cursor 33 is inside "damage" (32..38); the comma at 28 is inside quotes and does not end
        // custom_name.
        assertEquals(new Located(new Field(List.of("damage"), "", true), 32, 38), StructuredFieldLocator.locate(item, 13, 33, Format.ASSIGNMENTS));
        assertEquals(new Field(List.of("custom_name"), "\"a,b\"", false), StructuredFieldLocator.at(item, 13, 28, Format.ASSIGNMENTS));
        // At 39, just after '=', the value "5" is reported.
        assertEquals(new Field(List.of("damage"), "5", false), StructuredFieldLocator.at(item, 13, 39, Format.ASSIGNMENTS));
        assertTrue(StructuredFieldLocator.contains(item, 13, 39));
        // 41 is the end of the text, after the closing ']' at 40.
        assertFalse(StructuredFieldLocator.contains(item, 13, 41));
    }

    @Test
    void followsNbtPaths() {
        // Cursor 13 starts "components" (13..23); the index "[0]" adds nothing to the path.
        assertEquals(new Located(new Field(List.of("Inventory", "components"), "", true), 13, 23),
                StructuredFieldLocator.locatePath("Inventory[0].components", 13));
        // 10 is inside the "[0]" index, which is not a field.
        assertNull(StructuredFieldLocator.locatePath("Inventory[0].components", 10));
        assertEquals(new Located(new Field(List.of("Item", "tag", "Damage"), "", true), 10, 16),
                StructuredFieldLocator.locatePath("Item{tag:{Damage:3}}", 12));
        // 17 is the "3" after the colon, so pathAt reports the value.
        assertEquals(new Field(List.of("Item", "tag", "Damage"), "3", false), StructuredFieldLocator.pathAt("Item{tag:{Damage:3}}", 17));
    }
}
