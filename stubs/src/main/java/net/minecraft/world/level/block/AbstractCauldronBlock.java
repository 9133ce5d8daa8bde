// Stand-in for Minecraft's AbstractCauldronBlock (not the real class): the empty, water and lava cauldrons.
package net.minecraft.world.level.block;

/**
 * Concrete and used for the empty and lava cauldrons; Minecraft's is abstract, with its own
 * subclass for each.
 */
public class AbstractCauldronBlock extends Block {
    public AbstractCauldronBlock(Properties properties) {
        super(properties);
    }
}
