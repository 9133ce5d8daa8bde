// Stand-in for Minecraft's ServerLevel (not the real class): a level owned by a server, with its players. Particles
// sent to a player in range go through their type's stream codec, and the local client's particle engine makes them
// as the game's particle packet would; block entity updates reach the local client's copy.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    /** The local client's copy of the block entity, if it has one, reads the update tag, as the game's data packet does. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The update reaches the client at once, where the game sends the change later in the tick
        // through the chunk's holder.
        Minecraft client = Minecraft.getInstance();
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity == null || client.player == null || client.level == null
                || players.stream().noneMatch(player -> player.getUUID().equals(client.player.getUUID())))
            return;
        BlockEntity copy = client.level.getBlockEntity(pos);
        if (copy != null)
            copy.handleUpdateTag(blockEntity.getUpdateTag(registryAccess()), registryAccess());
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean longDistance, double x,
            double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        double range = longDistance ? 512 : 32;
        // Distance is taken from the player's exact position, where the game measures from the
        // centre of the player's block.
        if (player.level() != this || player.position().distanceToSqr(new Vec3(x, y, z)) > range * range)
            return false;
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || !client.player.getUUID().equals(player.getUUID()))
            return true;
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = ((ParticleType<T>) options.getType()).streamCodec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        codec.encode(buf, options);
        T copy = codec.decode(buf);
        if (count == 0) {
            client.particleEngine.createParticle(copy, x, y, z, xDist * speed, yDist * speed, zDist * speed);
            return true;
        }
        Random random = new Random();
        for (int i = 0; i < count; i++)
            client.particleEngine.createParticle(copy, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist,
                    z + random.nextGaussian() * zDist, random.nextGaussian() * speed, random.nextGaussian() * speed,
                    random.nextGaussian() * speed);
        return true;
    }
}
