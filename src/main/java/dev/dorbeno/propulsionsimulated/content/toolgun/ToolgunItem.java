/*
 * A toolgun item whose holder is drawn with both arms in the crossbow-hold pose on the client,
 * except while swinging.
 */
package dev.dorbeno.propulsionsimulated.content.toolgun;

import com.simibubi.create.foundation.item.CustomArmPoseItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class ToolgunItem extends Item implements CustomArmPoseItem {
    public ToolgunItem(Properties properties) {
        super(properties);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public HumanoidModel.ArmPose getArmPose(ItemStack stack, AbstractClientPlayer player, InteractionHand hand) {
        // While the swing animation plays, null means no custom pose, so the normal swing shows.
        return player.swinging ? null : HumanoidModel.ArmPose.CROSSBOW_HOLD;
    }
}
