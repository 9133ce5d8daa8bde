// Stand-in for Create's AbstractComputerBehaviour (not the real class): a behaviour that records whether a computer is attached.
package com.simibubi.create.compat.computercraft;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

public class AbstractComputerBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<AbstractComputerBehaviour> TYPE = new BehaviourType<>();

    private boolean hasAttachedComputer;

    public AbstractComputerBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public boolean hasAttachedComputer() {
        return hasAttachedComputer;
    }

    public void setHasAttachedComputer(boolean hasAttachedComputer) {
        this.hasAttachedComputer = hasAttachedComputer;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
