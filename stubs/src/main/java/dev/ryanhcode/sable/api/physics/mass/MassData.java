// Stand-in for Sable's MassData (not the real class): mass, centre of mass and inertia tensor that a caller sets.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3d;
import org.joml.Vector3d;

public class MassData {
    private final Vector3d centerOfMass = new Vector3d();
    private final Matrix3d inertiaTensor = new Matrix3d();
    private double mass;

    public double getMass() {
        return mass;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }

    public Vector3d getCenterOfMass() {
        return centerOfMass;
    }

    public Matrix3d getInertiaTensor() {
        return inertiaTensor;
    }

    public boolean isInvalid() {
        return !(mass > 0) || !Double.isFinite(mass);
    }
}
