// Stand-in for catnip's Outliner (not the real class): the box and line outlines shown, per slot object, with their
// colour and line width; it draws nothing.
package net.createmod.catnip.outliner;

import java.util.LinkedHashMap;
import java.util.Map;
import net.createmod.catnip.theme.Color;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    /**
     * Outlines stay until remove is called, where catnip's Outliner drops one a few ticks after it
     * was last shown.
     */
    public final Map<Object, OutlineParams> outlines = new LinkedHashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public OutlineParams showAABB(Object slot, AABB box) {
        OutlineParams params = outlines.computeIfAbsent(slot, s -> new OutlineParams());
        params.box = box;
        return params;
    }

    public OutlineParams showLine(Object slot, Vec3 start, Vec3 end) {
        OutlineParams params = outlines.computeIfAbsent(slot, s -> new OutlineParams());
        params.start = start;
        params.end = end;
        return params;
    }

    public void remove(Object slot) {
        outlines.remove(slot);
    }

    public static class OutlineParams {
        public AABB box;
        public Vec3 start;
        public Vec3 end;
        public Color color = new Color(0xFFFFFF);
        public float width = 1 / 32f;

        public OutlineParams colored(Color color) {
            this.color = color;
            return this;
        }

        /**
         * Changes nothing here, where catnip's version turns off normals for the outline's lines.
         */
        public OutlineParams disableLineNormals() {
            return this;
        }

        public OutlineParams lineWidth(float width) {
            this.width = width;
            return this;
        }
    }
}
