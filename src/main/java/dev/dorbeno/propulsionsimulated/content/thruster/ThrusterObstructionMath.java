package dev.dorbeno.propulsionsimulated.content.thruster;

import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Nozzle placement and obstruction scaling as pure coordinate math. */
public final class ThrusterObstructionMath {
    private ThrusterObstructionMath() {}

    /**
     * World position of an exhaust column at the block's exterior face of the thrust axis.
     * {@code width} is the block-space thruster side length and rows/columns are centered.
     */
    public static Vec3 nozzlePosition(BlockPos pos, int width, Direction facing, int column, int row) {
        // Positive-facing nozzles sit 0.45 past the far face and negative-facing ones sit 0.45
        // before the near face. For example, width 3 facing east gives x = pos.x + 3.45.
        double normalOffset = facing.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? width + 0.45D
                : -0.45D;
        double columnOffset = column + 0.5D;
        double rowOffset = row + 0.5D;
        return switch (facing.getAxis()) {
            case X -> new Vec3(pos.getX() + normalOffset, pos.getY() + columnOffset, pos.getZ() + rowOffset);
            case Y -> new Vec3(pos.getX() + columnOffset, pos.getY() + normalOffset, pos.getZ() + rowOffset);
            case Z -> new Vec3(pos.getX() + columnOffset, pos.getY() + rowOffset, pos.getZ() + normalOffset);
        };
    }

    /**
     * Weighted mean obstruction efficiency. In a 3x3 thruster the center nozzle counts
     * double: total weight 10.
     */
    public static float efficiency(int width, int scanLength, IntBinaryOperator scanLengthAt) {
        // Degenerate sizes return 0 instead of dividing by zero.
        if (width < 1 || scanLength < 1) {
            return 0f;
        }
        double weightedClear = 0d;
        int totalWeight = 0;
        for (int column = 0; column < width; column++) {
            for (int row = 0; row < width; row++) {
                int weight = width == 3 && column == 1 && row == 1 ? 2 : 1;
                // Clamping keeps an out-of-range scan result from pushing efficiency outside 0..1.
                int clearBlocks = Math.clamp(scanLengthAt.applyAsInt(column, row), 0, scanLength);
                weightedClear += weight * clearBlocks;
                totalWeight += weight;
            }
        }
        // For a 3x3 with scanLength 4, all clear except a blocked center: (8*4)/(4*10) = 0.8.
        return (float) (weightedClear / ((double) scanLength * totalWeight));
    }

    public static int emptyBlocks(float efficiency, int scanLength) {
        if (efficiency <= 0f || scanLength < 1) {
            return 0;
        }
        // Any positive efficiency keeps at least one block. For example, 0.1 * 4 floors to 0 and
        // is raised to 1.
        return Math.clamp((int) Math.floor(efficiency * scanLength), 1, scanLength);
    }
}
