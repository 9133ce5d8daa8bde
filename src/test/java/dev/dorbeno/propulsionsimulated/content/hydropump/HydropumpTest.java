package dev.dorbeno.propulsionsimulated.content.hydropump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.mixin.FluidNetworkMixin;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import org.junit.jupiter.api.Test;

class HydropumpTest {
    static final BlockPos PIPE_IN = new BlockPos(1, 64, 0);
    static final BlockPos PUMP = new BlockPos(2, 64, 0);
    static final BlockPos PIPE_OUT = new BlockPos(3, 64, 0);

    /** The mixin's fill handler on a network that starts at the inlet pipe and has walked through the pump. */
    static Object[] network(ServerLevel level) throws Exception {
        FluidNetworkMixin network = new FluidNetworkMixin();
        set(network, "world", level);
        set(network, "start", new BlockFace(PIPE_IN, Direction.WEST));
        Method track = FluidNetworkMixin.class.getDeclaredMethod("createpropulsion$trackPath", List.class, Object.class, Operation.class, BlockFace.class);
        track.setAccessible(true);
        Operation<Boolean> add = args -> ((List<BlockFace>) args[0]).add((BlockFace) args[1]);
        track.invoke(network, new java.util.ArrayList<BlockFace>(), new BlockFace(PUMP, Direction.WEST), add, new BlockFace(PIPE_IN, Direction.WEST));
        track.invoke(network, new java.util.ArrayList<BlockFace>(), new BlockFace(PIPE_OUT, Direction.WEST), add, new BlockFace(PUMP, Direction.WEST));
        Method fill = FluidNetworkMixin.class.getDeclaredMethod("createpropulsion$powerTransfer", IFluidHandler.class, FluidStack.class,
                IFluidHandler.FluidAction.class, Operation.class, Pair.class, java.util.Map.class);
        fill.setAccessible(true);
        return new Object[] {network, fill};
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = FluidNetworkMixin.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static int fill(ServerLevel level, Object[] network, IFluidHandler target, int amount) throws Exception {
        Operation<Integer> original = args -> ((IFluidHandler) args[0]).fill((FluidStack) args[1], (IFluidHandler.FluidAction) args[2]);
        BlockFace face = new BlockFace(PIPE_OUT, Direction.EAST);
        return (int) ((Method) network[1]).invoke(network[0], target, new FluidStack(Fluids.WATER, amount), IFluidHandler.FluidAction.EXECUTE,
                original, Pair.of(face, new FlowSource(level, face)), new HashMap<>());
    }

    @Test
    void thePumpRunsOnEnergyAndMetersWhatThePipesCarry() throws Exception {
        ServerLevel level = TestMod.serverLevel();
        HydropumpBlockEntity pump = TestMod.place(level, PUMP, PropulsionBlocks.HYDROPUMP.get().defaultBlockState().setValue(HydropumpBlock.FACING, Direction.EAST));
        pump.setPumpingSpeed(100);
        level.tick();
        assertFalse(pump.canTransport());
        assertEquals(0, pump.getSpeed());
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, PUMP, Direction.EAST), "no energy on the flow axis");
        Object[] network = network(level);
        FluidTank tank = new FluidTank(10_000);
        assertEquals(0, fill(level, network, tank, 500), "no energy blocks the fill");

        assertEquals(1000, level.getCapability(Capabilities.EnergyStorage.BLOCK, PUMP, Direction.UP).receiveEnergy(1000, false));
        assertTrue(pump.canTransport());
        assertTrue(pump.getSpeed() > 0);
        int allowance = pump.getTransferAllowance();
        assertTrue(allowance > 0 && allowance < 500);
        assertEquals(allowance, fill(level, network, tank, 500));
        assertEquals(allowance, tank.getFluidAmount());
        assertTrue(level.getCapability(Capabilities.EnergyStorage.BLOCK, PUMP, null).getEnergyStored() < 1000, "the fill draws energy");

        CompoundTag saved = pump.saveWithoutMetadata(level.registryAccess());
        HydropumpBlockEntity copy = new HydropumpBlockEntity(PUMP, pump.getBlockState());
        copy.loadWithComponents(saved, level.registryAccess());
        assertEquals(saved, copy.saveWithoutMetadata(level.registryAccess()));
        assertEquals(100, copy.getPumpingSpeed());

        ScrollValueBehaviour box = BlockEntityBehaviour.get(pump, ScrollValueBehaviour.TYPE);
        box.setValueSettings(null, new ValueSettingsBehaviour.ValueSettings(0, 50), false);
        int max = HydropumpSpeedBehaviour.maxSpeed();
        assertEquals(1 + Math.round(50 * (max - 1) / 100f), pump.getPumpingSpeed());
    }
}
