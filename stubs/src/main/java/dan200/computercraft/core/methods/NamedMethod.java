// Stand-in for CC:Tweaked's NamedMethod (not the real class): a Lua-callable method and its name.
package dan200.computercraft.core.methods;

public record NamedMethod<T>(String name, T method) {
}
