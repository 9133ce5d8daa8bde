// Stand-in for catnip's AngleHelper (not the real class).
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
    private AngleHelper() {
    }

    public static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical())
            return 0;
        float angle = facing.get2DDataValue() * 90;
        return facing.getAxis() == Direction.Axis.X ? angle + 180 : angle;
    }
}
