/*
 * Create computer behaviour that builds its peripheral lazily, on the first call to getPeripheral,
 * choosing the peripheral class from the type of the host block entity. The cached instance is
 * returned on every later call, so every capability lookup for a host sees the same peripheral
 * object.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dan200.computercraft.api.peripheral.IPeripheral;

import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;

/**
 * The ComputerCraft side of a block entity. It keeps Create's behaviour type, so Create's synced
 * peripherals find it, and hands out one peripheral per host for as long as the host lives, since
 * attachment state is kept in the peripheral.
 */
public class ComputerBehaviour extends AbstractComputerBehaviour {
    /**
     * Stays null until getPeripheral is first called.
     */
    private IPeripheral peripheral;

    public ComputerBehaviour(final SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    public IPeripheral getPeripheral() {
        if (this.peripheral == null) {
            this.peripheral = createPeripheral(this.blockEntity);
        }
        return this.peripheral;
    }

    /**
     * Only lidar, hydropump and RCS thruster hosts are supported. CCProxy registers only those
     * three types, and any other host makes getPeripheral throw IllegalArgumentException.
     */
    private static IPeripheral createPeripheral(final SmartBlockEntity host) {
        if (host instanceof final LidarBlockEntity lidar) {
            return new LidarPeripheral(lidar);
        }
        if (host instanceof final HydropumpBlockEntity pump) {
            return new HydropumpPeripheral(pump);
        }
        if (host instanceof final RcsThrusterBlockEntity rcs) {
            return new RcsThrusterPeripheral(rcs);
        }
        throw new IllegalArgumentException("No peripheral for " + host.getClass().getName());
    }
}
