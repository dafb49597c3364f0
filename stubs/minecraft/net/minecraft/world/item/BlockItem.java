// Stand-in for Minecraft's BlockItem: the item of a block, named like the block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) { this.block = block; }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }
}
