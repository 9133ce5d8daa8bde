// Stand-in for Simulated's CustomAnimateWorldSectionInstruction (not the real class): over its ticks, moves a
// section's animated offset (or rotation) from where it was by the given amount along an easing curve.
package dev.simulated_team.simulated.ponder.instructions;

import java.util.function.DoubleUnaryOperator;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.world.phys.Vec3;

public class CustomAnimateWorldSectionInstruction extends TickingInstruction {
    private final ElementLink<WorldSectionElement> link;
    private final Vec3 delta;
    private final boolean rotate;
    private final DoubleUnaryOperator easing;
    private Vec3 from;

    private CustomAnimateWorldSectionInstruction(ElementLink<WorldSectionElement> link, Vec3 delta, boolean rotate,
                                                 int ticks, DoubleUnaryOperator easing) {
        super(false, ticks);
        this.link = link;
        this.delta = delta;
        this.rotate = rotate;
        this.easing = easing;
    }

    public static CustomAnimateWorldSectionInstruction move(ElementLink<WorldSectionElement> link, Vec3 offset,
                                                            int ticks, DoubleUnaryOperator easing) {
        return new CustomAnimateWorldSectionInstruction(link, offset, false, ticks, easing);
    }

    public static CustomAnimateWorldSectionInstruction rotate(ElementLink<WorldSectionElement> link, Vec3 rotation,
                                                              int ticks, DoubleUnaryOperator easing) {
        return new CustomAnimateWorldSectionInstruction(link, rotation, true, ticks, easing);
    }

    @Override
    protected void firstTick(PonderScene scene) {
        WorldSectionElement section = scene.resolve(link);
        from = rotate ? section.getAnimatedRotation() : section.getAnimatedOffset();
    }

    @Override
    public void tick(PonderScene scene) {
        super.tick(scene);
        Vec3 now = from.add(delta.scale(easing.applyAsDouble(1 - remainingTicks / (double) totalTicks)));
        WorldSectionElement section = scene.resolve(link);
        if (rotate)
            section.setAnimatedRotation(now);
        else
            section.setAnimatedOffset(now);
    }
}
