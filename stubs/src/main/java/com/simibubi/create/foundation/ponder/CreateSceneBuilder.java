// Stand-in for Create's CreateSceneBuilder (not the real class): Ponder's scene builder over the same scene, with
// Create's world instructions; a kinetic speed is written as the "Speed" NBT of kinetic block entities, a pipe
// change is only recorded.
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;

public class CreateSceneBuilder extends SceneBuilder {
    public CreateSceneBuilder(SceneBuilder builder) {
        super(builder.getScene());
    }

    @Override
    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public class WorldInstructions extends SceneBuilder.WorldInstructions {
        public void setKineticSpeed(Selection selection, float speed) {
            record("setKineticSpeed", s -> modifyNbt(s, selection, KineticBlockEntity.class,
                    nbt -> nbt.putFloat("Speed", speed)), selection, speed);
        }

        /**
         * Records the call with no change to the scene; Create's version updates the pipe
         * connections around the position.
         */
        public void propagatePipeChange(BlockPos pos) {
            record("propagatePipeChange", null, pos);
        }
    }
}
