// Stand-in for Minecraft's AttributeSupplier: an entity type's base attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Double> values = new IdentityHashMap<>();

    // Adds an attribute with its default value, or replaces its value.
    public AttributeSupplier add(Holder<Attribute> attribute, double value) {
        values.put(attribute.value(), value);
        return this;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute.value()); }

    public double getValue(Holder<Attribute> attribute) {
        Double value = values.get(attribute.value());
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return value;
    }
}
