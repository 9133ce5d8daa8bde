// Stand-in for Sable's ServerSubLevel (not the real class): a server ship with mass data and the impulses its
// rigid body received; physicsTick runs its actors' physics hooks once, without integrating motion.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

public class ServerSubLevel extends SubLevel {
    private final ServerLevel level;
    private final MassData massTracker = new MassData();
    private final List<RigidBodyHandle.Impulse> impulses = new ArrayList<>();

    public ServerSubLevel(ServerLevel level, @Nullable String name) {
        super(level, name);
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MassData getMassTracker() {
        return massTracker;
    }

    public List<RigidBodyHandle.Impulse> impulses() {
        return impulses;
    }

    public void physicsTick(double timeStep) {
        RigidBodyHandle handle = RigidBodyHandle.of(this);
        if (handle == null)
            return;
        for (BlockEntitySubLevelActor actor : getPlot().getBlockEntityActors())
            actor.sable$physicsTick(this, handle, timeStep);
    }
}
