// Stand-in for Ponder's ElementLink (not the real class): a handle that a scene resolves to the element it names.
package net.createmod.ponder.api.element;

public class ElementLink<T> {
    private final Class<T> elementClass;

    public ElementLink(Class<T> elementClass) {
        this.elementClass = elementClass;
    }

    public T cast(Object element) {
        return elementClass.cast(element);
    }
}
