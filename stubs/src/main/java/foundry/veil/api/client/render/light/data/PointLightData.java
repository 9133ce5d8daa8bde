// Stand-in for Veil's PointLightData (not the real class): a point light's colour, position, brightness and radius.
package foundry.veil.api.client.render.light.data;

import org.joml.Vector3d;
import org.joml.Vector3f;

public class PointLightData {
    private final Vector3f color = new Vector3f(1);
    private final Vector3d position = new Vector3d();
    private float brightness = 1;
    private float radius = 1;

    public void setColor(float red, float green, float blue) {
        color.set(red, green, blue);
    }

    public void setPosition(double x, double y, double z) {
        position.set(x, y, z);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Vector3d getPosition() {
        return position;
    }
}
