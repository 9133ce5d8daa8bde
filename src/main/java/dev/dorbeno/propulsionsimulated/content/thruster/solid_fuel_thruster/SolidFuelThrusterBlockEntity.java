package dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster;

import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Burns one fuel item at a time. A redstone signal lights it; once lit it burns at full thrust
 * until the item is spent, whatever the signal does.
 */
public class SolidFuelThrusterBlockEntity extends AbstractThrusterBlockEntity {
    private static final double THRUST_PN = 3000;

    /** Burn ticks per fuel item id; the server sends its table to each player on login. */
    public static final Map<ResourceLocation, Integer> FUELS = new ConcurrentHashMap<>(Map.of(
            ResourceLocation.withDefaultNamespace("coal"), 1600,
            ResourceLocation.withDefaultNamespace("charcoal"), 1600,
            ResourceLocation.withDefaultNamespace("coal_block"), 16000));

    private ItemStack fuel = ItemStack.EMPTY;
    private int burnTime;
    private int totalBurnTicks;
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
        return canApplyThrust() ? 1f : 0f;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level.isClientSide()) {
            return;
        }
        if (this.burnTime > 0) {
            this.burnTime--;
            setChanged();
            return;
        }
        final Integer ticks = this.fuel.isEmpty() ? null : FUELS.get(BuiltInRegistries.ITEM.getKey(this.fuel.getItem()));
        if (ticks != null && super.getThrottle() > 0) {
            this.fuel.shrink(1);
            this.burnTime = ticks;
            this.totalBurnTicks = ticks;
            notifyUpdate();
        }
    }

    public void setFuelStack(final ItemStack stack) {
        this.fuel = stack;
        notifyUpdate();
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (!this.fuel.isEmpty()) {
            tag.put("Fuel", this.fuel.save(registries));
        }
        tag.putInt("BurnTime", this.burnTime);
        tag.putInt("TotalBurnTicks", this.totalBurnTicks);
        tag.putBoolean("HatchOpen", this.hatchOpen);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.fuel = ItemStack.parseOptional(registries, tag.getCompound("Fuel"));
        this.burnTime = tag.getInt("BurnTime");
        this.totalBurnTicks = tag.getInt("TotalBurnTicks");
        this.hatchOpen = tag.getBoolean("HatchOpen");
    }
}
