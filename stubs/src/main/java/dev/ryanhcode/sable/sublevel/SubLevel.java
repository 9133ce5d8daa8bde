// Stand-in for Sable's SubLevel (not the real class): a ship's id, name, plot, current and last pose, and the
// linear and angular velocity a caller sets. Nothing moves it.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import java.util.UUID;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public abstract class SubLevel {
    private final UUID uniqueId = UUID.randomUUID();
    @Nullable
    private final String name;
    private final LevelPlot plot;
    private final Pose3d logicalPose = new Pose3d();
    private final Pose3d lastPose = new Pose3d();
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    private volatile boolean removed;

    protected SubLevel(Level level, @Nullable String name) {
        this.name = name;
        this.plot = new LevelPlot(level);
        Sable.HELPER.add(level, this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public Pose3d logicalPose() {
        return logicalPose;
    }

    public Pose3d lastPose() {
        return lastPose;
    }

    public Vector3d linearVelocity() {
        return linearVelocity;
    }

    public Vector3d angularVelocity() {
        return angularVelocity;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
    }

    public BoundingBox3dc boundingBox() {
        BoundingBox3d box = plot.bounds();
        if (box != null)
            return box.transform(logicalPose);
        Vector3dc p = logicalPose.position();
        return new BoundingBox3d(p.x(), p.y(), p.z(), p.x(), p.y(), p.z());
    }
}
