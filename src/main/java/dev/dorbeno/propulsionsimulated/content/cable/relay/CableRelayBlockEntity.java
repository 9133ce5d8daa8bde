/*
 * Joins touching relay block entities into one line, found afresh by a breadth-first walk each
 * time it is needed, and spreads redstone and energy along it. updateSignal reads the signal
 * arriving on the line's outer faces and writes the maximum into every relay's saved field. The
 * energy handler handed out on every side forwards each offer to the handlers found on those same
 * outer faces. Nothing about the line is cached, so a relay placed or broken is seen at the next
 * update or offer.
 */
package dev.dorbeno.propulsionsimulated.content.cable.relay;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * One relay of a line: relays that touch share what they carry. Energy offered to any of them goes
 * straight on, without loss, to the energy handlers beside the line; the strongest redstone signal
 * entering the line leaves it unchanged at every other neighbour. The signal is saved as "Signal".
 */
public class CableRelayBlockEntity extends BlockEntity {
    /**
     * One handler shared by every side; it works out the line again on each offer.
     */
    private final IEnergyStorage energy = new LineEnergyStorage();
    /**
     * Redstone strength, 0 when nothing powers the line; while loaded only updateSignal changes
     * it, and it writes the same value into every relay of the line.
     */
    private int signal;

    public CableRelayBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    public int getSignal() {
        return this.signal;
    }

    /** Takes energy from any side and passes it along the line; it stores none. */
    public IEnergyStorage getEnergyHandler(@Nullable final Direction side) {
        return this.energy;
    }

    /** This relay and every relay connected to it. */
    private List<CableRelayBlockEntity> line() {
        // The list doubles as the queue: index i walks forward while new relays are appended
        // behind it, and contains keeps each relay in once, so a ring of relays still ends.
        final List<CableRelayBlockEntity> line = new ArrayList<>(List.of(this));
        for (int i = 0; i < line.size(); i++) {
            for (final Direction side : Direction.values()) {
                // Only block entities in this relay's level are looked at; any position holding
                // something other than a relay ends the walk in that direction.
                if (this.level.getBlockEntity(line.get(i).worldPosition.relative(side)) instanceof final CableRelayBlockEntity next
                        && !line.contains(next)) {
                    line.add(next);
                }
            }
        }
        return line;
    }

    /** The faces of the line's relays that touch something other than a relay. */
    private List<BlockFace> outerFaces(final List<CableRelayBlockEntity> line) {
        final List<BlockFace> faces = new ArrayList<>();
        for (final CableRelayBlockEntity relay : line) {
            for (final Direction side : Direction.values()) {
                // Faces between two relays are left out, so no relay's own handler is ever an
                // energy target and no signal is read from inside the line.
                if (!(this.level.getBlockEntity(relay.worldPosition.relative(side)) instanceof CableRelayBlockEntity)) {
                    faces.add(new BlockFace(relay.worldPosition, side));
                }
            }
        }
        return faces;
    }

    /**
     * Gives the whole line the strongest signal entering it. Relays whose signal changes show it in
     * POWERED and update their neighbours.
     */
    public void updateSignal() {
        final List<CableRelayBlockEntity> line = line();
        int strongest = 0;
        for (final BlockFace face : outerFaces(line)) {
            // Reads what the outside block at that face emits toward the relay; with a lever at 15
            // beside one relay and a wire at 7 beside another, strongest becomes 15 for the whole
            // line.
            strongest = Math.max(strongest, this.level.getSignal(face.getConnectedPos(), face.getFace()));
        }
        final List<CableRelayBlockEntity> changed = new ArrayList<>();
        for (final CableRelayBlockEntity relay : line) {
            // Only relays whose value really moves are marked for saving and touched below, so an
            // unchanged line causes no block updates.
            if (relay.signal != strongest) {
                relay.signal = strongest;
                relay.setChanged();
                changed.add(relay);
            }
        }
        for (final CableRelayBlockEntity relay : changed) {
            final BlockState state = relay.getBlockState();
            final BlockState shown = state.setValue(CableRelayBlock.POWERED, strongest > 0);
            // setBlockAndUpdate already updates neighbours when POWERED flips; when it stays the
            // same, neighbours are still told so they read the new strength, for example 15
            // dropping to 9.
            if (shown != state) {
                this.level.setBlockAndUpdate(relay.worldPosition, shown);
            } else {
                this.level.updateNeighborsAt(relay.worldPosition, state.getBlock());
            }
        }
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Signal", this.signal);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.signal = tag.getInt("Signal");
    }

    /** Passes what it is offered to the receivers beside the line, as much as they take. */
    private final class LineEnergyStorage implements IEnergyStorage {
        @Override
        public int receiveEnergy(final int toReceive, final boolean simulate) {
            int given = 0;
            for (final BlockFace face : outerFaces(line())) {
                final IEnergyStorage target = CableRelayBlockEntity.this.level.getCapability(Capabilities.EnergyStorage.BLOCK,
                        face.getConnectedPos(), face.getFace().getOpposite());
                // Stops offering once the request is met: offered 100 FE, a first receiver taking
                // 60 leaves 40 for the next, and later ones are offered nothing.
                if (target != null && given < toReceive) {
                    // simulate is passed through, so a simulated offer reports the same total
                    // without moving energy.
                    given += target.receiveEnergy(toReceive - given, simulate);
                }
            }
            return given;
        }

        @Override
        public int extractEnergy(final int toExtract, final boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return 0;
        }

        @Override
        public int getMaxEnergyStored() {
            return 0;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
