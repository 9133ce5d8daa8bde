// Stand-in for Veil's VeilRenderer (not the real class): its light renderer and the dynamic buffers enabled per
// owner id; it renders nothing.
package foundry.veil.api.client.render;

import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.api.client.render.light.renderer.LightRenderer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class VeilRenderer {
    public final Map<ResourceLocation, Set<DynamicBufferType>> enabledBuffers = new HashMap<>();
    private final LightRenderer lightRenderer = new LightRenderer();

    public LightRenderer getLightRenderer() {
        return lightRenderer;
    }

    public void enableBuffers(ResourceLocation name, DynamicBufferType... types) {
        enabledBuffers.put(name, Set.of(types));
    }

    public void disableBuffers(ResourceLocation... names) {
        List.of(names).forEach(enabledBuffers::remove);
    }
}
