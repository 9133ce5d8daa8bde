/*
 * Exposes a hydropump block entity to ComputerCraft as a peripheral of type "hydropump", letting
 * Lua read and set its pumping speed and read the speed limit. The getter and setter run on the
 * main thread, while the limit comes from a static call that needs no block state.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import com.simibubi.create.compat.computercraft.implementation.peripherals.SyncedPeripheral;

import dan200.computercraft.api.lua.LuaFunction;

import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpSpeedBehaviour;

public class HydropumpPeripheral extends SyncedPeripheral<HydropumpBlockEntity> {

    public HydropumpPeripheral(HydropumpBlockEntity blockEntity) {
        super(blockEntity);
    }

    @Override
    public final String getType() {
        return "hydropump";
    }

    @LuaFunction(mainThread = true)
    public final int getPumpingSpeed() {
        return blockEntity.getPumpingSpeed();
    }

    @LuaFunction(mainThread = true)
    public final void setPumpingSpeed(int speed) {
        blockEntity.setPumpingSpeed(speed);
    }

    @LuaFunction
    public final int getMaxPumpingSpeed() {
        return HydropumpSpeedBehaviour.maxSpeed();
    }
}
