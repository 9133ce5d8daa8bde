/*
 * Checks the attachment rule registered for wings with Create's block movement checks. A wing
 * facing up does not count as attached toward the direction along its normal. It does count as
 * attached toward sideways directions such as east and north.
 */
package dev.dorbeno.propulsionsimulated.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.contraption.BlockMovementChecks;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.wing.WingBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class ModSetupEventsTest {
    @Test
    void wingsAttachAcrossTheirNormalOnly() {
        ServerLevel level = TestMod.serverLevel();
        BlockState wing = PropulsionBlocks.SYM_COPYCAT_WING.get().defaultBlockState().setValue(WingBlock.FACING, Direction.UP);
        // Facing UP puts DOWN on the normal's axis, while EAST and NORTH lie across it; a position
        // with no wing placed is enough, since only the state is passed.
        assertFalse(BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.DOWN));
        assertTrue(BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.EAST));
        assertTrue(BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.NORTH));
    }
}
