// Stand-in for Blaze3D's PoseStack (not the real class): a stack of transforms that renders nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        poses.peek().pose().translate((float) x, (float) y, (float) z);
    }

    /**
     * Scales only the pose matrix and leaves the normal matrix as it was, unlike Blaze3D's
     * PoseStack, which also adjusts the normal.
     */
    public void scale(float x, float y, float z) {
        poses.peek().pose().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        poses.peek().pose().rotate(rotation);
        poses.peek().normal().rotate(rotation);
    }

    public void mulPose(Matrix4f pose) {
        poses.peek().pose().mul(pose);
    }

    public void setIdentity() {
        poses.peek().pose().identity();
        poses.peek().normal().identity();
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {
    }
}
