/*
 * Holds the pump's speed setting in mB per 20 ticks, from 1 to the configured maximum, editable on
 * faces off the facing axis. The value board works on a 0–100 slider that sliderSpeed and
 * getValueSettings convert to and from the speed. Each change triggers the callback, which resets
 * the pump's transfer budget so credit built at the old speed is not carried over.
 */
package dev.dorbeno.propulsionsimulated.content.hydropump;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;

import java.util.List;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class HydropumpSpeedBehaviour extends ScrollValueBehaviour {
    public HydropumpSpeedBehaviour(HydropumpBlockEntity pump) {
        super(Component.translatable("createpropulsion.hydropump.pumping_speed"), pump, new OutletValueBox());
        between(1, maxSpeed());
        this.value = maxSpeed();
        withFormatter((speed) -> Integer.toString(speed));
        withCallback((speed) -> pump.resetTransferBudget());
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider provider, boolean clientPacket) {
        super.read(nbt, provider, clientPacket);
        // Tags without a ScrollValue load as max speed; stored values are clamped because the
        // configured maximum may have shrunk.
        this.value = nbt.contains("ScrollValue") ? Math.clamp(this.value, 1, HydropumpSpeedBehaviour.maxSpeed()) : HydropumpSpeedBehaviour.maxSpeed();
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        // The board runs from 0 to 100, and each slider position is labelled with the speed it
        // maps to.
        return new ValueSettingsBoard(this.label, 100, 10, List.of(Component.literal("mB/20t")),
                new ValueSettingsFormatter(settings -> Component.literal(Integer.toString(HydropumpSpeedBehaviour.sliderSpeed(settings.value())))));
    }

    @Override
    public ValueSettings getValueSettings() {
        // Inverse of sliderSpeed, e.g. max 1000 and speed 501: round(500*100/999) = round(50.05) =
        // 50.
        return new ValueSettings(0, Math.round((Math.clamp(this.getValue(), 1, HydropumpSpeedBehaviour.maxSpeed()) - 1) * 100f / (HydropumpSpeedBehaviour.maxSpeed() - 1)));
    }

    @Override
    public void setValueSettings(Player player, ValueSettings settings, boolean ctrlHeld) {
        // Range reapplied here because the maximum is read from config at call time.
        this.between(1, HydropumpSpeedBehaviour.maxSpeed());
        this.setValue(HydropumpSpeedBehaviour.sliderSpeed(settings.value()));
        this.playFeedbackSound(this);
    }

    private static int sliderSpeed(final int value) {
        // e.g. max 1000 and slider 50: 1 + round(50*999/100) = 1 + round(499.5) = 501.
        return 1 + Math.round(Math.clamp(value, 0, 100) * (HydropumpSpeedBehaviour.maxSpeed() - 1f) / 100);
    }

    public static int maxSpeed() {
        return PropulsionConfig.HYDROPUMP_MAX_PUMPING_SPEED_MB.get();
    }

    private static class OutletValueBox extends ValueBoxTransform.Sided {
        @Override
        protected Vec3 getSouthLocation() {
            // Position in 1/16-block units on the south face; other sides are derived from it.
            return VecHelper.voxelSpace(8, 8, 13.51);
        }

        @Override
        public float getScale() {
            return 0.4975f;
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            Direction facing = state.getValue(HydropumpBlock.FACING);
            // Only faces perpendicular to the facing, the same faces that accept energy, show the
            // value box.
            return direction.getAxis() != facing.getAxis();
        }
    }
}
