/*
 * Works out the redstone link power a receiver sees when some transmitters only reach receivers on
 * their own Sable sub-level. adjustReceived takes the power Create's handler already computed. It
 * recomputes with powerAt only when the receiver's network holds a live, transmitting scoped link,
 * and passes a map of each such link's sub-level. powerAt keeps the strongest transmitter in
 * range, comparing block centers mapped into world space through each sub-level's logical pose.
 */
package dev.dorbeno.propulsionsimulated.utility.redstone_link;

import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import com.simibubi.create.infrastructure.config.AllConfigs;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Transmit range policy for redstone links.
 *
 * Ship-scoped sources only reach receivers on the same Sable ship. Distances are measured in
 * world space, so links on ships are transformed by the ship's logical pose first.
 */
public final class ShipScopedLinks {
    private ShipScopedLinks() {
    }

    public static int linkRange() {
        return AllConfigs.server().logistics.linkRange.get();
    }

    /**
     * Returns null when the accessor is not a full Level, so such positions count as off any ship.
     */
    public static @Nullable SubLevel subLevelOf(final LevelAccessor world, final BlockPos pos) {
        return world instanceof Level level ? Sable.HELPER.getContaining(level, pos) : null;
    }

    /**
     * Measures from the block center, so a link at (2,0,5) uses (2.5,0.5,5.5); positions off any
     * ship are already in world space.
     */
    private static Vector3d worldPosition(final @Nullable SubLevel subLevel, final BlockPos pos) {
        final Vector3d center = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        return subLevel != null ? subLevel.logicalPose().transformPosition(center) : center;
    }

    private static boolean isScoped(final IRedstoneLinkable link) {
        return link instanceof ShipScoped scoped && scoped.isShipScoped();
    }

    /**
     * With an empty map, each link's sub-level is looked up as the loop reaches it.
     */
    public static int powerAt(final LevelAccessor world, final Iterable<IRedstoneLinkable> network, final IRedstoneLinkable receiver, final Predicate<IRedstoneLinkable> ignore) {
        return powerAt(world, network, receiver, ignore, Map.of());
    }

    private static int powerAt(final LevelAccessor world, final Iterable<IRedstoneLinkable> network, final IRedstoneLinkable receiver, final Predicate<IRedstoneLinkable> ignore,
                               final Map<IRedstoneLinkable, SubLevel> scopedShips) {
        final SubLevel receiverShip = subLevelOf(world, receiver.getLocation());
        final Vector3d receiverPos = worldPosition(receiverShip, receiver.getLocation());
        // The test is strict and squared: with range 10, a link 9.9 blocks away counts and one
        // exactly 10 away does not.
        final double range = linkRange();
        final double rangeSquared = range * range;
        int power = 0;
        for (final IRedstoneLinkable link : network) {
            if (link == receiver || ignore.test(link) || !link.isAlive()) continue;
            // Strength is capped at 15, and links not above the current best are skipped before
            // any lookup, so on a tie the earlier link wins.
            final int strength = Math.min(15, link.getTransmittedStrength());
            if (strength <= power) continue;
            final SubLevel ship;
            // containsKey is used because a scoped link off any ship is stored with a null value
            // and must still be rejected.
            if (scopedShips.containsKey(link)) {
                ship = scopedShips.get(link);
                // A null ship is rejected even when the receiver is also off-ship.
                if (ship == null || ship != receiverShip) continue;
            } else {
                ship = subLevelOf(world, link.getLocation());
                // Unscoped links reach across ships, limited only by distance.
                if (isScoped(link) && (ship == null || ship != receiverShip)) continue;
            }
            if (worldPosition(ship, link.getLocation()).distanceSquared(receiverPos) < rangeSquared) {
                power = strength;
            }
        }
        return power;
    }

    public static int adjustReceived(final RedstoneLinkNetworkHandler handler, final LevelAccessor world, final IRedstoneLinkable receiver, final int power) {
        final Set<IRedstoneLinkable> network = handler.networksIn(world).get(receiver.getNetworkKey());
        if (network == null) return power;

        // Only recompute when an active ship-scoped transmitter is present
        Map<IRedstoneLinkable, SubLevel> scopedShips = null;
        for (final IRedstoneLinkable link : network) {
            // Dead or silent links can't change the result, so they neither trigger a recompute
            // nor enter the map.
            if (!isScoped(link) || !link.isAlive() || link.getTransmittedStrength() <= 0) continue;
            if (scopedShips == null) scopedShips = new IdentityHashMap<>();
            scopedShips.put(link, subLevelOf(world, link.getLocation()));
        }
        if (scopedShips == null) return power;
        // The handler's power is replaced, not combined.
        return powerAt(world, network, receiver, candidate -> false, scopedShips);
    }

    public interface ShipScoped extends IRedstoneLinkable {
        boolean isShipScoped();
    }
}
