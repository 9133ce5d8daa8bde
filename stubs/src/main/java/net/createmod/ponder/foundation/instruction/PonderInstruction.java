// Stand-in for Ponder's PonderInstruction (not the real class): one step of a scene, ticked while it plays.
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;

public abstract class PonderInstruction {
    public boolean isBlocking() {
        return false;
    }

    public void reset(PonderScene scene) {
    }

    public abstract boolean isComplete();

    public abstract void tick(PonderScene scene);
}
