// Stand-in for Veil's DynamicBufferType (not the real enum): the extra buffers a renderer can ask for.
package foundry.veil.api.client.render.dynamicbuffer;

public enum DynamicBufferType {
    ALBEDO, NORMAL
}
