// Stand-in for Create's BlockMovementChecks (not the real class): registered attachment checks, asked newest
// first; the first answer that is not PASS decides, and no answer means not attached.
package com.simibubi.create.api.contraption;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockMovementChecks {
    private static final List<AttachedCheck> ATTACHED_CHECKS = new ArrayList<>();

    private BlockMovementChecks() {
    }

    public static void registerAttachedCheck(AttachedCheck check) {
        ATTACHED_CHECKS.add(check);
    }

    public static boolean isBlockAttachedTowards(BlockState state, Level world, BlockPos pos, Direction direction) {
        for (int i = ATTACHED_CHECKS.size() - 1; i >= 0; i--) {
            CheckResult result = ATTACHED_CHECKS.get(i).isBlockAttachedTowards(state, world, pos, direction);
            if (result != CheckResult.PASS)
                return result == CheckResult.SUCCESS;
        }
        // When every check passes, this gives false, where Create falls back to its built-in
        // attachment rules.
        return false;
    }

    public enum CheckResult {
        SUCCESS, FAIL, PASS;

        public static CheckResult of(boolean success) {
            return success ? SUCCESS : FAIL;
        }
    }

    @FunctionalInterface
    public interface AttachedCheck {
        CheckResult isBlockAttachedTowards(BlockState state, Level world, BlockPos pos, Direction direction);
    }
}
