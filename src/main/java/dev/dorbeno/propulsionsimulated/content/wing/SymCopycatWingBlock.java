/*
 * Declares a WingBlock subclass that adds nothing, so it keeps the inherited facing.
 */
package dev.dorbeno.propulsionsimulated.content.wing;

/**
 * A symmetric wing meant to take the look of another block.
 */
public class SymCopycatWingBlock extends WingBlock {
    public SymCopycatWingBlock(Properties properties) {
        super(properties);
    }
}
