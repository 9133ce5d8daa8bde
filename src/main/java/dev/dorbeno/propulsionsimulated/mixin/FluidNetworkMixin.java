/*
 * Adds hydropump throughput limits to Create's fluid network tick. While the tick expands the flow
 * frontier, trackPath records which position each newly queued face was reached from. When the
 * tick fills a target handler, powerTransfer walks that parent chain back toward the network start
 * and collects every HydropumpBlockEntity on the path. It then caps the fill by each pump's
 * allowance, reserves simulated amounts per pump for the current tick and notifies pumps after a
 * real fill. The tick head clears the reservations, and reset clears the recorded paths.
 */
package dev.dorbeno.propulsionsimulated.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;

import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FluidNetwork.class)
public class FluidNetworkMixin {

    @Shadow
    BlockFace start;
    @Shadow
    Level world;

    /**
     * Maps each queued position to the position it was discovered from. It is created lazily on
     * the first tracked add, so it may be null until then. A position queued twice keeps only its
     * latest parent.
     */
    @Unique
    private Map<BlockPos, BlockPos> createpropulsion$parents;
    /**
     * The fluid already reserved by simulated fills through each pump during the current tick; it
     * is keyed by block entity instance.
     */
    @Unique
    private final Map<HydropumpBlockEntity, Integer> createpropulsion$simulatedTransfers = new HashMap<>();

    /**
     * Reset the simulation counter at the start of the tick.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void createpropulsion$resetSimulation(CallbackInfo ci) {
        createpropulsion$simulatedTransfers.clear();
    }

    @Inject(method = "reset", at = @At("HEAD"))
    private void createpropulsion$resetPaths(CallbackInfo ci) {
        // The map is only created inside trackPath, so a reset can run before it exists.
        if (createpropulsion$parents != null) {
            createpropulsion$parents.clear();
        }
    }

    /**
     * Record where this flow path came from.
     */
    @WrapOperation(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/List;add(Ljava/lang/Object;)Z",
                    ordinal = 1
            )
    )
    private boolean createpropulsion$trackPath(List<BlockFace> queued, Object value, Operation<Boolean> original, @Local(ordinal = 0) BlockFace blockFace) {
        // This wraps the second List.add in tick, the one that queues a neighbouring face. The
        // first BlockFace local is taken as the face it was reached from.
        if (createpropulsion$parents == null) {
            createpropulsion$parents = new HashMap<>();
        }
        BlockFace next = (BlockFace) value;
        createpropulsion$parents.put(next.getPos(), blockFace.getPos());
        return original.call(queued, value);
    }

    /**
     * Intercept the fill operation to apply pump throughput limits and notify the pumps of transferred fluid.
     */
    @WrapOperation(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/fluids/capability/IFluidHandler;fill(Lnet/neoforged/neoforge/fluids/FluidStack;Lnet/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction;)I"
            )
    )
    private int createpropulsion$powerTransfer(IFluidHandler handler, FluidStack fluid, IFluidHandler.FluidAction action, Operation<Integer> original,
                                               @Local Pair<BlockFace, FlowSource> target,
                                               @Local Map<IFluidHandler, Integer> accumulatedFill) {
        List<HydropumpBlockEntity> pumps = new ArrayList<>();

        // The walk starts at the fill target and follows recorded parents. It stops when no parent
        // is known, when the map is null, or once the network start position has been examined.
        for (BlockPos pos = target.getFirst().getPos(); pos != null; pos = createpropulsion$parents == null ? null : createpropulsion$parents.get(pos)) {
            if (world.getBlockEntity(pos) instanceof HydropumpBlockEntity pump) {
                // A single pump on the path that cannot transport blocks the whole fill; 0 is
                // returned without calling the real fill.
                if (!pump.canTransport()) {
                    return 0;
                }
                pumps.add(pump);
            }
            if (pos.equals(start.getPos())) {
                break;
            }
        }

        int finalLimit = fluid.getAmount();
        // For simulation, we check against what we've already "reserved" in the simulation phase.
        // For execution, nothing is treated as reserved.

        int previousFill = action.simulate() ? accumulatedFill.getOrDefault(handler, 0) : 0;

        for (HydropumpBlockEntity pump : pumps) {
            int reserved = action.simulate() ? createpropulsion$simulatedTransfers.getOrDefault(pump, 0) : 0;
            // Example: offered 1000, previousFill 50, pump allowance 300 with 100 reserved gives
            // available 200 and a limit of min(1000, 250) = 250. With no pumps on the path, the
            // limit stays at the offered amount.
            int available = Math.max(0, pump.getTransferAllowance() - reserved);
            finalLimit = Math.min(finalLimit, previousFill + available);
        }

        int filled = original.call(handler, fluid.copyWithAmount(finalLimit), action);

        if (action.simulate()) {
            // Only the newly filled part above previousFill is reserved. The same amount is
            // charged to every pump on the path.
            int extraFilled = Math.max(0, filled - previousFill);
            for (HydropumpBlockEntity pump : pumps) {
                createpropulsion$simulatedTransfers.merge(pump, extraFilled, Integer::sum);
            }
        }

        // After a real fill, each pump on the path is told the full filled amount; zero-amount
        // fills notify nobody.
        if (action.execute() && filled > 0) {
            pumps.forEach(pump -> pump.onFluidTransferred(filled));
        }

        return filled;
    }
}
