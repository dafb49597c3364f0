// Stand-in for Minecraft's EnumProperty: a block state property over the constants of an enum, named in lower case.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> type) {
        super(name);
        values = List.of(type.getEnumConstants());
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type) { return new EnumProperty<>(name, type); }

    @Override
    public List<T> getPossibleValues() { return values; }

    /**
     * The game names a value by its getSerializedName instead.
     */
    @Override
    public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
