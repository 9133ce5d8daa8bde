/*
 * Lets ShipScopedLinks rewrite the signal strength that Create's redstone link network delivers.
 * Both wrappers sit on the setReceivedStrength calls inside updateNetworkOf: one for plain
 * IRedstoneLinkable receivers and one for LinkBehaviour receivers. Each passes the handler, the
 * world argument, the receiver and the original signal to adjustReceived, then applies the
 * returned strength through the original call. The receiver and the order of updates stay
 * unchanged; only the value delivered differs.
 */
package dev.dorbeno.propulsionsimulated.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import dev.dorbeno.propulsionsimulated.utility.redstone_link.ShipScopedLinks;

import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(RedstoneLinkNetworkHandler.class)
public abstract class RedstoneLinkNetworkHandlerMixin {
    @WrapOperation(
            method = "updateNetworkOf",
            at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/redstone/link/IRedstoneLinkable;setReceivedStrength(I)V")
    )
    private void propulsion$scopeReceivers(
            IRedstoneLinkable receiver,
            int signal,
            Operation<Void> original,
            @Local(argsOnly = true) LevelAccessor world
    ) {
        // The cast through Object is the usual mixin way to treat this as the target
        // RedstoneLinkNetworkHandler, since the mixin class itself is not that type at compile
        // time.
        original.call(receiver, ShipScopedLinks.adjustReceived((RedstoneLinkNetworkHandler) (Object) this, world, receiver, signal));
    }

    @WrapOperation(
            method = "updateNetworkOf",
            at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/redstone/link/LinkBehaviour;setReceivedStrength(I)V")
    )
    private void propulsion$scopeActor(
            LinkBehaviour receiver,
            int signal,
            Operation<Void> original,
            @Local(argsOnly = true) LevelAccessor world
    ) {
        original.call(receiver, ShipScopedLinks.adjustReceived((RedstoneLinkNetworkHandler) (Object) this, world, receiver, signal));
    }
}
