// Stand-in for CC:Tweaked's computer (not the real class): a level, a position and an event queue, the APIs made by
// the registered factories, attached peripherals by name, and calls of @LuaFunction methods by name; shutting down
// detaches its peripherals and shuts down its APIs.
package dan200.computercraft.core.computer;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaTask;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.asm.MethodSupplierImpl;
import dan200.computercraft.core.methods.NamedMethod;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class Computer implements IComputerSystem, ILuaContext {
    private static final MethodSupplierImpl METHODS = new MethodSupplierImpl();

    private final ServerLevel level;
    private final BlockPos position;
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final List<ILuaAPI> apis = new ArrayList<>();
    private final Map<String, IPeripheral> peripherals = new ConcurrentHashMap<>();
    private final AtomicLong tasks = new AtomicLong();

    public Computer(ServerLevel level, BlockPos position) {
        this.level = level;
        this.position = position;
        for (ILuaAPIFactory factory : ComputerCraftAPI.getAPIFactories()) {
            ILuaAPI api = factory.create(this);
            if (api != null) apis.add(api);
        }
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public BlockPos getPosition() {
        return position;
    }

    @Override
    public void queueEvent(String event, Object... arguments) {
        Object[] entry = new Object[arguments == null ? 1 : arguments.length + 1];
        entry[0] = event;
        if (arguments != null) System.arraycopy(arguments, 0, entry, 1, arguments.length);
        events.add(entry);
    }

    public Object[] pollEvent() {
        return events.poll();
    }

    public ILuaAPI getApi(String name) {
        for (ILuaAPI api : apis) {
            if (Arrays.asList(api.getNames()).contains(name)) return api;
        }
        return null;
    }

    @Override
    public IPeripheral getAvailablePeripheral(String name) {
        return peripherals.get(name);
    }

    public void attach(String name, IPeripheral peripheral) {
        detach(name);
        peripherals.put(name, peripheral);
        peripheral.attach(this);
    }

    public void detach(String name) {
        IPeripheral peripheral = peripherals.remove(name);
        if (peripheral != null) peripheral.detach(this);
    }

    public void shutdown() {
        for (String name : List.copyOf(peripherals.keySet())) detach(name);
        apis.forEach(ILuaAPI::shutdown);
    }

    @Override
    public long issueMainThreadTask(LuaTask task) throws LuaException {
        // Runs the task at once on the calling thread, drops what it returns and hands back a
        // counter, whereas CC:Tweaked queues the task for the server thread and later queues a
        // task_complete event carrying its results.
        task.execute();
        return tasks.incrementAndGet();
    }

    public Object[] call(Object target, String name, Object... args) throws LuaException {
        Method method = null;
        for (NamedMethod<Method> named : METHODS.getMethods(target.getClass())) {
            if (named.name().equals(name)) method = named.method();
        }
        if (method == null) throw new LuaException("No such method '" + name + "'");
        IArguments arguments = i -> i < args.length ? args[i] : null;
        Object[] values = new Object[method.getParameterCount()];
        int lua = 0;
        for (int i = 0; i < values.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            if (type == IArguments.class) {
                values[i] = arguments;
            } else if (type == IComputerAccess.class || type == ILuaContext.class) {
                values[i] = this;
            } else if (type == Optional.class) {
                Type inner = ((ParameterizedType) method.getGenericParameterTypes()[i]).getActualTypeArguments()[0];
                Class<?> raw = (Class<?>) (inner instanceof ParameterizedType p ? p.getRawType() : inner);
                values[i] = arguments.get(lua) == null ? Optional.empty() : Optional.of(convert(arguments, lua, raw));
                lua++;
            } else {
                values[i] = convert(arguments, lua++, type);
            }
        }
        Object out;
        try {
            method.setAccessible(true);
            // Runs on the calling thread even when @LuaFunction sets mainThread, whereas
            // CC:Tweaked runs such methods on the server thread.
            out = method.invoke(target, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof LuaException lua2) throw lua2;
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            throw new IllegalStateException(e.getCause());
        }
        MethodResult result = out instanceof MethodResult r ? r
                : method.getReturnType() == void.class ? MethodResult.of() : MethodResult.of(out);
        // Where CC:Tweaked suspends the Lua coroutine until a matching event arrives, this blocks
        // the calling thread, waiting up to 30 seconds for each event and resuming the callback
        // with each one taken from the queue.
        while (result.getCallback() != null) {
            Object[] event;
            try {
                event = events.poll(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            if (event == null) throw new IllegalStateException("No event arrived for the pending call '" + name + "'");
            result = result.getCallback().resume(event);
        }
        return result.getResult();
    }

    private static Object convert(IArguments arguments, int index, Class<?> type) throws LuaException {
        if (type == int.class || type == Integer.class) return arguments.getInt(index);
        if (type == double.class || type == Double.class) return arguments.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return arguments.getBoolean(index);
        if (type == String.class) return arguments.getString(index);
        if (type == Map.class) return arguments.getTable(index);
        return arguments.get(index);
    }
}
