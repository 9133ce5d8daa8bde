// Stand-in for Create's SyncedPeripheral (not the real class): a block entity's peripheral that tells the block
// entity's computer behaviour when a computer attaches or detaches.
package com.simibubi.create.compat.computercraft.implementation.peripherals;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import org.jetbrains.annotations.Nullable;

public abstract class SyncedPeripheral<T extends SmartBlockEntity> implements IPeripheral {
    protected final T blockEntity;

    public SyncedPeripheral(T blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public void attach(IComputerAccess computer) {
        setAttached(true);
    }

    @Override
    public void detach(IComputerAccess computer) {
        setAttached(false);
    }

    private void setAttached(boolean attached) {
        AbstractComputerBehaviour behaviour = blockEntity.getBehaviour(AbstractComputerBehaviour.TYPE);
        if (behaviour != null) behaviour.setHasAttachedComputer(attached);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return this == other;
    }
}
