package dev.dorbeno.propulsionsimulated.utility;

import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;

/**
 * Placement direction helper. Deployers place against the clicked face instead of using the
 * fake player's look direction.
 */
public final class DirectionalPlacement {
    private DirectionalPlacement() {}

    public static Direction nearestLookingDirection(final BlockPlaceContext context) {
        // For deployers the result is the direction into the clicked face, not the fake player's
        // look direction.
        return context.getPlayer() instanceof DeployerFakePlayer
                ? context.getClickedFace().getOpposite()
                : context.getNearestLookingDirection();
    }
}
