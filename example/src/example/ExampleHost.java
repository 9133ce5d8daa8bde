package example;

import java.nio.file.Path;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The example host: boots the mod through the stand-in loader as a client with its integrated server, then
 * prints what the mod registered and its config values. An optional argument names a folder of config files.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) {
        ModContainer mod = ModLoader.load(Dist.CLIENT, args.length > 0 ? Path.of(args[0]) : null);
        System.out.println("Loaded " + mod.getModId());
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (ResourceLocation id : registry.keySet()) {
                if (id.getNamespace().equals(mod.getModId()))
                    System.out.println(registry.key().location().getPath() + " " + id);
            }
        }
        for (ModConfig config : mod.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : ((ModConfigSpec) config.getSpec()).getValues())
                System.out.println("config " + config.getType().name().toLowerCase() + " " + String.join(".", value.getPath()) + " = " + value.get());
        }
    }
}
