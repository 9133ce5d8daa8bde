/*
 * Loads the mod and then prints, in turn, every registry entry in the mod's namespace, the
 * registered payload ids, each config value with its dotted path, the names of the Lua APIs
 * created for a computer, and the peripheral type of each of the mod's block-entity blocks once it
 * is placed. Loading must come first, because every later step reads global state that loading
 * fills in. The computer and the placed blocks both live in the overworld of the server that
 * loading started.
 */
package example;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.Computer;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The example host: boots the mod through the stand-in loader as a client with its integrated server, then
 * prints what the mod registered, its config values, the Lua APIs a computer gets and the peripherals its
 * blocks offer. An optional argument names a folder of config files.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) {
        // With no argument the path is null.
        ModContainer mod = ModLoader.load(Dist.CLIENT, args.length > 0 ? Path.of(args[0]) : null);
        System.out.println("Loaded " + mod.getModId());
        // Walks every built-in registry but prints only ids in the mod's namespace, each after the
        // path of its registry key.
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (ResourceLocation id : registry.keySet()) {
                if (id.getNamespace().equals(mod.getModId()))
                    System.out.println(registry.key().location().getPath() + " " + id);
            }
        }
        PayloadRegistrar.TO_CLIENT.keySet().forEach(id -> System.out.println("payload to client " + id));
        PayloadRegistrar.TO_SERVER.keySet().forEach(id -> System.out.println("payload to server " + id));
        for (ModConfig config : mod.getConfigs()) {
            // The cast assumes that every config the mod registered was built as a ModConfigSpec.
            for (ModConfigSpec.ConfigValue<?> value : ((ModConfigSpec) config.getSpec()).getValues())
                System.out.println("config " + config.getType().name().toLowerCase() + " " + String.join(".", value.getPath()) + " = " + value.get());
        }
        // Needs the running server, which loading has already started.
        ServerLevel level = ServerLifecycleHooks.getCurrentServer().overworld();
        Computer computer = new Computer(level, BlockPos.ZERO);
        for (ILuaAPIFactory factory : ComputerCraftAPI.getAPIFactories()) {
            // A factory may return null, as the mod's own factories do when their config toggle is
            // off, so only the APIs that were actually created are printed.
            ILuaAPI api = factory.create(computer);
            if (api != null)
                System.out.println("lua api " + String.join(",", api.getNames()));
        }
        // Each placed block takes the next free position along x, so blocks never share a
        // position.
        int x = 0;
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (!id.getNamespace().equals(mod.getModId()) || !(block instanceof EntityBlock))
                continue;
            // The pre-increment places the first block at x 2, then x 4, x 6 and so on, all at y
            // 100, with a one-block gap between them.
            BlockPos pos = new BlockPos(x += 2, 100, 0);
            level.setBlockAndUpdate(pos, block.defaultBlockState());
            // Passes a null side.
            IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), pos, null);
            if (peripheral != null)
                System.out.println("peripheral " + id + " " + peripheral.getType());
        }
    }
}
