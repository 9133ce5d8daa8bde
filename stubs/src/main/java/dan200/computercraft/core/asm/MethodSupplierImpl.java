// Stand-in for CC:Tweaked's MethodSupplierImpl (not the real class): lists a class's @LuaFunction methods by name.
package dan200.computercraft.core.asm;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.core.methods.NamedMethod;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MethodSupplierImpl {
    public List<NamedMethod<Method>> getMethods(Class<?> target) {
        List<NamedMethod<Method>> methods = new ArrayList<>();
        for (Method method : target.getMethods()) {
            if (method.isAnnotationPresent(LuaFunction.class)) methods.add(new NamedMethod<>(method.getName(), method));
        }
        return methods;
    }
}
