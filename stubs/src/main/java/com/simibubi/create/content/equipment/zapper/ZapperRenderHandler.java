// Stand-in for Create's ZapperRenderHandler (not the real class): the laser beams cached; each tick shows every beam
// as an Outliner line keyed by the beam, at its fading intensity, and drops a beam and its line once faded.
package com.simibubi.create.content.equipment.zapper;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.theme.Color;
import net.minecraft.world.phys.Vec3;

public abstract class ZapperRenderHandler extends ShootableGadgetRenderHandler {
    public List<LaserBeam> cachedBeams;

    public void addBeam(LaserBeam beam) {
        cachedBeams.add(beam);
    }

    @Override
    public void tick() {
        super.tick();
        if (cachedBeams == null)
            return;
        cachedBeams.removeIf(beam -> {
            if (beam.itensity < .1F) {
                Outliner.getInstance().remove(beam);
                return true;
            }
            Outliner.getInstance().showLine(beam, beam.start, beam.end).colored(new Color(0xFFFFFF).setAlpha(beam.itensity));
            beam.itensity *= 0.8F;
            return false;
        });
    }

    /**
     * Empty here, where Create's version moves the tool model by the recoil.
     */
    protected void transformTool(PoseStack poseStack, float flip, float equipProgress, float recoil, float partialTicks) {
    }

    public static class LaserBeam {
        public float itensity = 1;
        public final Vec3 start;
        public final Vec3 end;

        public LaserBeam(Vec3 start, Vec3 end) {
            this.start = start;
            this.end = end;
        }
    }
}
