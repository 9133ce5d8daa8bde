/*
 * Registers this mod's blocks with Create during common setup: a movement-attachment check for
 * wing blocks, a boiler heat source for the solid and liquid burners, and Create's fluid-tank
 * storage type for the platinum tank and vessel. The two private methods are passed to Create as
 * method references, and Create calls them for each block it queries. The config values are read
 * on every call.
 */
package dev.dorbeno.propulsionsimulated.events;

import com.simibubi.create.Create;
import com.simibubi.create.api.boiler.BoilerHeater;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.wing.CopycatWingBlock;
import dev.dorbeno.propulsionsimulated.content.wing.SymCopycatWingBlock;
import dev.dorbeno.propulsionsimulated.content.wing.SymWingBlock;
import dev.dorbeno.propulsionsimulated.content.wing.WingBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.ryanhcode.sable.api.block.BlockSubLevelLiftProvider;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

public class ModSetupEvents {

    public static void onCommonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers these registrations so they run after the parallel setup dispatch
        // instead of on a worker thread.
        event.enqueueWork(() -> {
            BlockMovementChecks.registerAttachedCheck(ModSetupEvents::wingAttachment);
            BoilerHeater.REGISTRY.register(PropulsionBlocks.SOLID_BURNER.get(), ModSetupEvents::propulsionBurnerHeat);
            BoilerHeater.REGISTRY.register(PropulsionBlocks.LIQUID_BURNER.get(), ModSetupEvents::propulsionBurnerHeat);
            // Looks up Create's own fluid-tank storage type by id so both platinum blocks reuse
            // it. If the lookup returns null, they are simply left unregistered.
            MountedFluidStorageType<?> fluidTankStorage =
                CreateBuiltInRegistries.MOUNTED_FLUID_STORAGE_TYPE.get(Create.asResource(
                    "fluid_tank"));
            if (fluidTankStorage != null) {
                MountedFluidStorageType.REGISTRY.register(PropulsionBlocks.PLATINUM_FLUID_TANK.get(), fluidTankStorage);
                MountedFluidStorageType.REGISTRY.register(PropulsionBlocks.PLATINUM_FLUID_VESSEL.get(), fluidTankStorage);
            }
        });
    }




    /**
     * For example, a wing whose normal lies on the Y axis attaches toward north or east but not up
     * or down. A block outside the four wing classes gets PASS, which leaves the decision to other
     * checks.
     */
    private static BlockMovementChecks.CheckResult wingAttachment(
            final BlockState state, final Level level, final BlockPos pos, final Direction direction) {
        if (state.getBlock() instanceof final BlockSubLevelLiftProvider wing &&
                (wing instanceof WingBlock || wing instanceof SymWingBlock ||
                        wing instanceof CopycatWingBlock || wing instanceof SymCopycatWingBlock)) {

            // Wings only attach along axes other than their normal
            return BlockMovementChecks.CheckResult.of(direction.getAxis() != wing.sable$getNormal(state).getAxis());
        }

        return BlockMovementChecks.CheckResult.PASS;
    }

    /**
     * A -1 result covers two cases: heating is disabled in config, or the burner is unlit.
     * SEETHING gives 2 only when superheating is enabled, otherwise 1. FADING or hotter gives 1,
     * and any lower lit level gives 0.
     */
    private static float propulsionBurnerHeat(final Level level, final BlockPos blockPos, final BlockState state) {
        if (!PropulsionConfig.BURNERS_HEAT_STEAM_ENGINES.get()) {
            return -1;
        }
        final BlazeBurnerBlock.HeatLevel value = state.getValue(BlazeBurnerBlock.HEAT_LEVEL);
        if (value == BlazeBurnerBlock.HeatLevel.NONE) {
            return -1;
        }
        if (value == BlazeBurnerBlock.HeatLevel.SEETHING) {
            return PropulsionConfig.BURNERS_SUPERHEAT_STEAM_ENGINES.get() ? 2 : 1;
        }
        if (value.isAtLeast(BlazeBurnerBlock.HeatLevel.FADING)) {
            return 1;
        }
        return 0;
    }
}
