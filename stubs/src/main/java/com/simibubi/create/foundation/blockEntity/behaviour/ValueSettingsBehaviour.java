// Stand-in for Create's ValueSettingsBehaviour (not the real interface): a behaviour set through a value board.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public interface ValueSettingsBehaviour {
    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    ValueSettings getValueSettings();

    void setValueSettings(Player player, ValueSettings settings, boolean ctrlHeld);

    /**
     * Silent here, unlike Create's default, which plays a sound.
     */
    default void playFeedbackSound(BlockEntityBehaviour origin) {
    }

    record ValueSettings(int row, int value) {
    }
}
