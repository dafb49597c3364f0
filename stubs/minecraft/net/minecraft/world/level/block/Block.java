// Stand-in for Minecraft's Block: a block kind with its state properties, named after its registry id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final StateDefinition<Block, BlockState> stateDefinition;

    public Block(Property<?>... properties) { stateDefinition = new StateDefinition<>(this, properties); }

    public String getDescriptionId() { return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block"); }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
}
