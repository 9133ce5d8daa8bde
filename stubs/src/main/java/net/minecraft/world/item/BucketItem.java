// Stand-in for Minecraft's BucketItem (not the real class): an item holding a bucket of one fluid, poured out as
// the fluid's source block where the player looks.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK)
            return InteractionResultHolder.pass(stack);
        BlockPos pos = level.getBlockState(hit.getBlockPos()).canBeReplaced(content) ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
        BlockState source = content.defaultFluidState().createLegacyBlock();
        // An empty bucket fails here; Minecraft's empty bucket picks up the fluid it aims at.
        if (source.isAir() || !level.getBlockState(pos).canBeReplaced(content))
            return InteractionResultHolder.fail(stack);
        level.setBlock(pos, source, 11);
        // Always returns an empty bucket; Minecraft keeps the full one for creative players.
        return InteractionResultHolder.sidedSuccess(new ItemStack(Items.BUCKET), level.isClientSide());
    }
}
