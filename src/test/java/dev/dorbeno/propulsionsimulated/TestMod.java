package dev.dorbeno.propulsionsimulated;

import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Boots the mod once per test run through the stand-in loader, as a client with its integrated server. */
public final class TestMod {
    private TestMod() {
    }

    public static MinecraftServer boot() {
        ModLoader.load(Dist.CLIENT, null);
        return ServerLifecycleHooks.getCurrentServer();
    }

    public static ServerLevel serverLevel() {
        return new ServerLevel(boot());
    }

    @SuppressWarnings("unchecked")
    public static <T> ModConfigSpec.ConfigValue<T> configValue(ModConfigSpec spec, String path) {
        return (ModConfigSpec.ConfigValue<T>) spec.getValues().stream()
                .filter(v -> v.getPath().equals(List.of(path.split("\\.")))).findFirst().orElseThrow();
    }
}
