/*
 * Runs a solid-fuel thruster that burns one item at a time from a single slot and reports full
 * throttle while a burn lasts. Each server tick either counts the current burn down or, when idle
 * with a positive inherited throttle, lights the next item, setting burnTime from FUELS. With the
 * hatch open, an empty slot is refilled from a neighbour first. canApplyThrust and getThrottle
 * depend only on burnTime, so the signal matters only at ignition. Fuel loaded by hand goes to the
 * controller's slot.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster;

import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Burns one fuel item at a time. A redstone signal lights it; once lit it burns at full thrust
 * until the item is spent, whatever the signal does. With its hatch open it takes the next fuel
 * item from a neighbouring inventory while powered.
 */
public class SolidFuelThrusterBlockEntity extends AbstractThrusterBlockEntity {
    /**
     * Fixed thrust at full burn in PN, as returned by baseThrustPn.
     */
    private static final double THRUST_PN = 3000;

    /** Burn ticks per fuel item id; the server sends its table to each player on login. */
    public static final Map<ResourceLocation, Integer> FUELS = new ConcurrentHashMap<>(Map.of(
            ResourceLocation.withDefaultNamespace("coal"), 1600,
            ResourceLocation.withDefaultNamespace("charcoal"), 1600,
            ResourceLocation.withDefaultNamespace("coal_block"), 16000));

    /** The fuel slot: automation may insert fuel-table items but take nothing out. */
    private final ItemStackHandler fuelInventory = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(final int slot, final ItemStack stack) {
            return isFuel(stack);
        }

        @Override
        public ItemStack extractItem(final int slot, final int amount, final boolean simulate) {
            // Nothing can be taken out through this handler; the slot empties only by burning, by
            // setStackInSlot or by dropping on destroy.
            return ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(final int slot) {
            // Marks the block entity for saving on any change to the slot.
            setChanged();
        }
    };
    /**
     * Ticks left in the current burn; above 0 means lit.
     */
    private int burnTime;
    /**
     * The full length of the current burn, saved alongside burnTime.
     */
    private int totalBurnTicks;
    /**
     * Toggled by toggleHatch; while it is open, an empty and powered thruster draws fuel from its
     * neighbours.
     */
    private boolean hatchOpen;

    public SolidFuelThrusterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected double baseThrustPn() {
        return THRUST_PN;
    }

    @Override
    public boolean canApplyThrust() {
        return this.burnTime > 0;
    }

    @Override
    public float getThrottle() {
        // No partial throttle: a burn always runs at full thrust.
        return canApplyThrust() ? 1f : 0f;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level.isClientSide()) {
            return;
        }
        // Nothing is loaded while burning, so the next item waits until this burn ends.
        if (this.burnTime > 0) {
            this.burnTime--;
            setChanged();
            // Clients learn once that the burn has ended.
            if (this.burnTime == 0) {
                sendData();
            }
            return;
        }
        // super.getThrottle is the inherited throttle, not this class's burn-based one, so here
        // the signal decides whether to refuel and light.
        if (this.hatchOpen && this.fuelInventory.getStackInSlot(0).isEmpty() && super.getThrottle() > 0) {
            pullFuel();
        }
        final ItemStack fuel = this.fuelInventory.getStackInSlot(0);
        // An item dropped from the table since it was inserted gives null and is never lit.
        final Integer ticks = fuel.isEmpty() ? null : FUELS.get(BuiltInRegistries.ITEM.getKey(fuel.getItem()));
        if (ticks != null && super.getThrottle() > 0) {
            fuel.shrink(1);
            // E.g. coal lights for 1600 ticks, a coal block for 16000.
            this.burnTime = ticks;
            this.totalBurnTicks = ticks;
            notifyUpdate();
        }
    }

    /** Takes one fuel item from the first neighbouring inventory that gives one. */
    private void pullFuel() {
        // Sides are tried in Direction.values() order, and each neighbour is asked from the face
        // that touches this block.
        for (final Direction side : Direction.values()) {
            final IItemHandler inventory = this.level.getCapability(Capabilities.ItemHandler.BLOCK,
                    this.worldPosition.relative(side), side.getOpposite());
            for (int slot = 0; inventory != null && slot < inventory.getSlots(); slot++) {
                if (isFuel(inventory.getStackInSlot(slot))) {
                    // The extract is real, not simulated; a slot that gives nothing is skipped.
                    final ItemStack taken = inventory.extractItem(slot, 1, false);
                    if (!taken.isEmpty()) {
                        // Only one item is taken, so each later burn pulls again once the slot is
                        // empty.
                        this.fuelInventory.setStackInSlot(0, taken);
                        return;
                    }
                }
            }
        }
    }

    private static boolean isFuel(final ItemStack stack) {
        // Only the item id is looked up, so item components play no part.
        return FUELS.containsKey(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /**
     * A right-click with an item of the fuel table loads it; creative players keep the held stack.
     * Other items are left to the other handlers.
     */
    public boolean loadFuel(final Player player, final InteractionHand hand) {
        final ItemStack held = player.getItemInHand(hand);
        if (!isFuel(held)) {
            return false;
        }
        // The client returns true without inserting, so the click counts as handled on both sides
        // while only the server changes inventories.
        if (!this.level.isClientSide()) {
            // insertItem returns what did not fit; e.g. 64 coal offered to a slot holding 60 fits
            // 4 and leaves 60 in hand.
            final ItemStack rest = getFuelHandler().insertItem(0, held, false);
            if (!player.isCreative()) {
                held.setCount(rest.getCount());
            }
        }
        return true;
    }

    public void toggleHatch() {
        this.hatchOpen = !this.hatchOpen;
        notifyUpdate();
    }

    /** The controller's fuel slot, which burns for the whole multiblock. */
    public IItemHandlerModifiable getFuelHandler() {
        // Falls back to its own slot when the controller is missing or of another type.
        return getControllerBE() instanceof final SolidFuelThrusterBlockEntity controller ? controller.fuelInventory : this.fuelInventory;
    }

    /** The fuel held drops, as the core and the hush kit do. */
    @Override
    public void destroy() {
        super.destroy();
        // Only this block's own slot drops, not the controller's.
        Block.popResource(this.level, this.worldPosition, this.fuelInventory.getStackInSlot(0));
    }

    public void setFuelStack(final ItemStack stack) {
        this.fuelInventory.setStackInSlot(0, stack);
        notifyUpdate();
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // An empty slot writes no Fuel tag; read then parses an empty compound, which gives an
        // empty stack.
        if (!this.fuelInventory.getStackInSlot(0).isEmpty()) {
            tag.put("Fuel", this.fuelInventory.getStackInSlot(0).save(registries));
        }
        tag.putInt("BurnTime", this.burnTime);
        tag.putInt("TotalBurnTicks", this.totalBurnTicks);
        tag.putBoolean("HatchOpen", this.hatchOpen);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.fuelInventory.setStackInSlot(0, ItemStack.parseOptional(registries, tag.getCompound("Fuel")));
        // Missing keys read as 0 and false, giving an unlit thruster with its hatch shut.
        this.burnTime = tag.getInt("BurnTime");
        this.totalBurnTicks = tag.getInt("TotalBurnTicks");
        this.hatchOpen = tag.getBoolean("HatchOpen");
    }
}
