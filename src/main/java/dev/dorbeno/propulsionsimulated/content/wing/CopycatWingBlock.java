/*
 * Declares a WingBlock subclass that adds nothing, keeping the inherited facing and normal.
 */
package dev.dorbeno.propulsionsimulated.content.wing;

/**
 * A wing meant to take the look of another block.
 */
public class CopycatWingBlock extends WingBlock {
    public CopycatWingBlock(Properties properties) {
        super(properties);
    }
}
