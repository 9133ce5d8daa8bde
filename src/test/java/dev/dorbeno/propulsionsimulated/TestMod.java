/*
 * Boots the mod as a client with its integrated server and gives the tests small helpers over it.
 * configure writes TOML into a config directory kept per process, then asks the loader to re-read
 * it. serverLevel boots before it builds each new level, and joinLocalPlayer pairs a server player
 * with the client's local player. place hands back the block entity of a block it sets, and
 * configValue finds a spec entry by its dotted path.
 */
package dev.dorbeno.propulsionsimulated;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Boots the mod once per test run through the stand-in loader, as a client with its integrated server. */
public final class TestMod {
    /**
     * The process id keeps the config files of test JVMs that run side by side in separate
     * directories, so one run's edits do not reach another's files.
     */
    private static final Path CONFIG_DIR = Path.of("target", "config-" + ProcessHandle.current().pid());

    private TestMod() {
    }

    /**
     * The loader is loaded for the client side with CONFIG_DIR as its config directory, and the
     * server it started is then read from ServerLifecycleHooks.
     */
    public static MinecraftServer boot() {
        ModLoader.load(Dist.CLIENT, CONFIG_DIR);
        return ServerLifecycleHooks.getCurrentServer();
    }

    /** Writes the mod's config file of that type, as a user edits it, and has the loader re-read it; "" restores the defaults. */
    public static void configure(String type, String toml) {
        try {
            // The directory must exist before writeString, because writeString does not create
            // missing parent directories; an IOException is rethrown unchecked so tests need not
            // declare it.
            Files.createDirectories(CONFIG_DIR);
            Files.writeString(CONFIG_DIR.resolve("createpropulsion-" + type + ".toml"), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Reloading comes only after the file is fully written, so the loader reads the new
        // contents and not a partial file.
        ModLoader.reloadConfigs();
    }

    public static ServerLevel serverLevel() {
        // Every call builds a new ServerLevel on the booted server, so tests do not share block
        // state through one level.
        return new ServerLevel(boot());
    }

    /** A server player joined to the server, who is also the local client's player in a fresh client level. */
    public static ServerPlayer joinLocalPlayer(ServerLevel level, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(level, permissionLevel);
        Minecraft minecraft = Minecraft.getInstance();
        // The client level is set before the LocalPlayer is built on it, and the local player then
        // takes the server player's UUID so client-side code can match the two.
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.player.setUUID(player.getUUID());
        // The player joins the player list last, after the client side is ready to match it.
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * The cast is unchecked: T is whatever the caller assigns the result to, so a wrong block
     * entity type fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> T place(Level level, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        return (T) level.getBlockEntity(pos);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModConfigSpec.ConfigValue<T> configValue(ModConfigSpec spec, String path) {
        // The dotted path is split and compared with each value's path list, so "a.b.c" matches
        // [a, b, c]; orElseThrow throws NoSuchElementException when nothing matches.
        return (ModConfigSpec.ConfigValue<T>) spec.getValues().stream()
                .filter(v -> v.getPath().equals(List.of(path.split("\\.")))).findFirst().orElseThrow();
    }
}
