/*
 * Declares a WingBlock subclass that adds nothing, so its normal is FACING.
 */
package dev.dorbeno.propulsionsimulated.content.wing;

/**
 * A wing that gives the same lift on both of its faces.
 */
public class SymWingBlock extends WingBlock {
    public SymWingBlock(Properties properties) {
        super(properties);
    }
}
