// Stand-in for Veil's LightRenderer (not the real class): the handles of the lights added and not yet freed.
package foundry.veil.api.client.render.light.renderer;

import java.util.ArrayList;
import java.util.List;

public class LightRenderer {
    public final List<LightRenderHandle<?>> lights = new ArrayList<>();

    public <T> LightRenderHandle<T> addLight(T data) {
        LightRenderHandle<T> handle = new LightRenderHandle<>(this, data);
        lights.add(handle);
        return handle;
    }
}
