// Stand-in for Blaze3D's BufferBuilder (not the real class): records each vertex as {x, y, z, r, g, b, a}, the
// position already transformed by the pose; it draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        // Keeps transformed vertices in a list, where Blaze3D's BufferBuilder writes vertex bytes
        // for drawing.
        Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(new float[] {p.x, p.y, p.z, 1, 1, 1, 1});
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = red;
        v[4] = green;
        v[5] = blue;
        v[6] = alpha;
        return this;
    }
}
