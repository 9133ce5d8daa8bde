// Stand-in for NeoForge's mod loader (not the real FML): finds the mod by its neoforge.mods.toml, applies the mixin
// configs it names, constructs its @Mod class (after the host mods' own content), subscribes its @EventBusSubscriber classes, posts the registry events, loads the config specs
// (defaults, or <modid>-<type>.toml from a config folder, re-read on request), posts common setup, payload and capability
// registration (with NeoForge's own item handler for chests; on a client also menu screens, particle providers and client
// item extensions), and starts a server.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.mixin.FMLMixinService;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ModLoader {
    public static final List<String> HOST_MODS =
            List.of("minecraft", "neoforge", "create", "sable", "simulated", "computercraft", "ponder", "flywheel", "veil");
    private static ModContainer container;
    private static Path configDir;
    private static final Map<ModConfig, Map<String, Object>> CONFIG_VALUES = new HashMap<>();

    private ModLoader() {
    }

    public static synchronized ModContainer load(Dist dist, Path configDir) {
        if (container != null)
            return container;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        if (toml == null)
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        try {
            String manifest;
            try (InputStream in = toml.openStream()) {
                manifest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String modId = find(manifest, "modId\\s*=\\s*\"([^\"]+)\"").findFirst()
                    .orElseThrow(() -> new IllegalStateException("No modId in " + toml));
            List<String> mods = new ArrayList<>(HOST_MODS);
            mods.add(modId);
            FMLEnvironment.dist = dist;
            FMLLoader.setLoadingModList(new LoadingModList(mods));
            FMLMixinService.boot(dist, find(manifest, "\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").toList());
            Bootstrap.bootStrap();
            AllBlocks.init();
            AllItems.init();

            List<String> modClasses = new ArrayList<>();
            List<String> subscribers = new ArrayList<>();
            scan(toml, modId, dist, modClasses, subscribers);
            if (modClasses.size() != 1)
                throw new IllegalStateException("Expected one @Mod(\"" + modId + "\") class, found " + modClasses);

            IEventBus modBus = BusBuilder.builder().build();
            container = new ModContainer(modId, modBus);
            construct(Class.forName(modClasses.get(0), true, loader), modBus, dist);
            for (String subscriber : subscribers)
                subscribe(Class.forName(subscriber, true, loader), modBus);

            BuiltInRegistries.REGISTRY.forEach(registry -> modBus.post(new RegisterEvent(registry)));
            ModLoader.configDir = configDir;
            for (ModConfig config : container.getConfigs()) {
                // Every type but CLIENT on a server is read here, all at once and from one folder;
                // FML reads SERVER configs from each world when its server starts.
                if (config.getType() == ModConfig.Type.CLIENT && !dist.isClient())
                    continue;
                readConfig(config);
                modBus.post(new ModConfigEvent.Loading(config));
            }
            modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
            modBus.post(new RegisterPayloadHandlersEvent());
            RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
            // Only BlockEntityType.CHEST gets a handler, over that one block entity; NeoForge also
            // covers trapped chests and joins the halves of a double chest.
            capabilities.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (chest, side) -> new InvWrapper(chest));
            modBus.post(capabilities);
            if (dist.isClient()) {
                modBus.post(new RegisterMenuScreensEvent());
                modBus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
                modBus.post(new RegisterClientExtensionsEvent());
            }
            // A server is set even on a client and before any world exists; NeoForge sets the
            // current server only while one runs.
            ServerLifecycleHooks.setCurrentServer(new MinecraftServer());
            return container;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        }
    }

    public static synchronized void reloadConfigs() {
        try {
            for (ModConfig config : List.copyOf(CONFIG_VALUES.keySet())) {
                if (readConfig(config))
                    container.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean readConfig(ModConfig config) throws IOException {
        Path file = configDir == null ? null : configDir.resolve(config.getFileName());
        // A missing file gives an empty map, so the spec keeps its defaults, and nothing is
        // written; FML creates the file filled with defaults.
        Map<String, Object> values = file != null && Files.exists(file) ? readToml(file) : Map.of();
        if (values.equals(CONFIG_VALUES.put(config, values)))
            return false;
        config.getSpec().acceptConfig(values);
        return true;
    }

    private static Stream<String> find(String text, String regex) {
        return Pattern.compile(regex).matcher(text).results().map(result -> result.group(1));
    }

    private static void scan(URL toml, String modId, Dist dist, List<String> modClasses, List<String> subscribers) throws IOException {
        URI uri = URI.create(toml.toString());
        Path root;
        if (uri.getScheme().equals("jar")) {
            try {
                root = FileSystems.getFileSystem(uri).getPath("/");
            } catch (java.nio.file.FileSystemNotFoundException e) {
                root = FileSystems.newFileSystem(uri, Map.of()).getPath("/");
            }
        } else {
            root = Path.of(uri).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                Map<String, Map<String, Object>> annotations = annotationsOf(Files.readAllBytes(file));
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Map<String, Object> mod = annotations.get("Lnet/neoforged/fml/common/Mod;");
                // The @Mod dist attribute is never read, so separate client and common entry
                // classes make load fail; FML constructs only those whose dist includes the
                // running side.
                if (mod != null && modId.equals(mod.get("value")))
                    modClasses.add(name);
                Map<String, Object> sub = annotations.get("Lnet/neoforged/fml/common/EventBusSubscriber;");
                if (sub != null && modId.equals(sub.get("modid"))) {
                    @SuppressWarnings("unchecked")
                    List<String> sides = (List<String>) sub.get("value");
                    if (sides == null || sides.contains(dist.name()))
                        subscribers.add(name);
                }
            }
        }
    }

    private static Map<String, Map<String, Object>> annotationsOf(byte[] classFile) {
        Map<String, Map<String, Object>> out = new HashMap<>();
        new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                Map<String, Object> values = new HashMap<>();
                out.put(descriptor, values);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        values.put(name, value);
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        List<String> list = new ArrayList<>();
                        values.put(name, list);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String descriptor, String value) {
                                list.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return out;
    }

    private static void construct(Class<?> modClass, IEventBus modBus, Dist dist) throws ReflectiveOperationException {
        // Takes the first public constructor and passes null for any parameter that is not an
        // IEventBus, ModContainer or Dist; FML rejects a mod constructor with other parameter
        // types.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? dist : null)
                .toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("The mod's constructor failed", e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            // Non-static methods and those without exactly one parameter are skipped silently;
            // NeoForge's event bus throws for a @SubscribeEvent method that does not take a single
            // argument.
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1)
                continue;
            Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            Consumer<Event> listener = event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), type, listener);
        }
    }

    /**
     * Parses only one-line key = value pairs under [section] headers; arrays across lines, escaped
     * quotes and inline tables are not handled as TOML defines them.
     */
    static Map<String, Object> readToml(Path file) throws IOException {
        Map<String, Object> out = new HashMap<>();
        String section = "";
        for (String raw : Files.readAllLines(file)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("[")) {
                section = line.substring(1, line.indexOf(']')).strip() + ".";
                continue;
            }
            int eq = line.indexOf('=');
            out.put(section + line.substring(0, eq).strip(), tomlValue(line.substring(eq + 1).strip()));
        }
        return out;
    }

    private static Object tomlValue(String v) {
        if (v.startsWith("["))
            return Arrays.stream(v.substring(1, v.lastIndexOf(']')).split(",")).map(String::strip)
                    .filter(s -> !s.isEmpty()).map(ModLoader::tomlValue).toList();
        if (v.startsWith("\""))
            return v.substring(1, v.lastIndexOf('"'));
        v = v.replaceAll("#.*", "").strip();
        if (v.equals("true") || v.equals("false"))
            return Boolean.parseBoolean(v);
        return v.matches("[-+]?\\d+") ? (Object) Long.parseLong(v) : (Object) Double.parseDouble(v);
    }
}
