// Stand-in for Ponder's TextWindowElement (not the real class): a text window's lang key, arguments and anchor
// (the package-private field "vec", as in Ponder); nothing is drawn.
package net.createmod.ponder.foundation.element;

import java.util.Arrays;
import java.util.List;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.RecordedInstruction;
import net.minecraft.world.phys.Vec3;

public class TextWindowElement {
    Vec3 vec;
    private String key;
    private List<Object> args = List.of();

    public String getKey() {
        return key;
    }

    public List<Object> getArgs() {
        return args;
    }

    public class Builder {
        private final PonderScene scene;

        public Builder(PonderScene scene) {
            this.scene = scene;
        }

        public Builder attachKeyFrame() {
            scene.getSchedule().add(new RecordedInstruction("keyframe", false, 0, null, null));
            return this;
        }

        public Builder sharedText(String key, Object... args) {
            TextWindowElement.this.key = scene.getNamespace() + ".ponder.shared." + key;
            TextWindowElement.this.args = Arrays.asList(args);
            return this;
        }

        public Builder pointAt(Vec3 vec) {
            TextWindowElement.this.vec = vec;
            return this;
        }

        /**
         * Does nothing here; Ponder uses it to place the window beside the point it targets.
         */
        public Builder placeNearTarget() {
            return this;
        }
    }
}
