// Stand-in for Veil's LightRenderHandle (not the real interface): a light's data, how often it was marked dirty,
// and whether it is still valid; freeing it drops it from its renderer.
package foundry.veil.api.client.render.light.renderer;

public class LightRenderHandle<T> {
    private final LightRenderer renderer;
    private final T data;
    private boolean valid = true;
    public int dirtyMarks;

    LightRenderHandle(LightRenderer renderer, T data) {
        this.renderer = renderer;
        this.data = data;
    }

    public boolean isValid() {
        return valid;
    }

    public T getLightData() {
        return data;
    }

    public void markDirty() {
        dirtyMarks++;
    }

    public void free() {
        valid = false;
        renderer.lights.remove(this);
    }
}
