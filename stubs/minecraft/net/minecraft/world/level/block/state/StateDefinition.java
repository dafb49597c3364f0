// Stand-in for Minecraft's StateDefinition: a block's state properties by name.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();

    public StateDefinition(O owner, Property<?>... properties) {
        this.owner = owner;
        // A repeated property name silently replaces the earlier one here; Minecraft's
        // StateDefinition.Builder throws on duplicates.
        for (Property<?> property : properties) this.properties.put(property.getName(), property);
    }

    public O getOwner() { return owner; }
    public Property<?> getProperty(String name) { return properties.get(name); }
}
