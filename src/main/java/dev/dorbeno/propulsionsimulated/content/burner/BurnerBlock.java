/*
 * Block for the burner, with a liquid flag that decides whether its block entity exposes an item
 * slot or a tank. The HEAT_LEVEL property is added to the state definition, and the block entity
 * rewrites it as fuel burns. Right-clicking with items passes them to the block entity's item
 * handler. The block entity class and type come through Create's IBE.
 */
package dev.dorbeno.propulsionsimulated.content.burner;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * A solid or liquid fuel burner. Its state carries Create's heat level, which is what a steam
 * engine's boiler reads; it starts unlit.
 */
public class BurnerBlock extends Block implements IBE<BurnerBlockEntity> {
    /**
     * The flag is fixed per block instance, so solid and liquid burners are separate blocks.
     */
    private final boolean liquid;

    public BurnerBlock(Properties properties, boolean liquid) {
        super(properties);
        this.liquid = liquid;
        // This works because createBlockStateDefinition has already added HEAT_LEVEL by the time
        // the Block constructor returns.
        registerDefaultState(defaultBlockState().setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.NONE));
    }

    /** A liquid burner burns fluids from its tank; a solid burner burns items. */
    public boolean isLiquid() {
        return this.liquid;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlazeBurnerBlock.HEAT_LEVEL);
    }

    /** A click with fuel puts the held stack, as far as it fits, into a solid burner. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // There may be no block entity here, and a liquid burner returns no item handler; both
        // cases fall through to the default interaction.
        final BurnerBlockEntity burner = getBlockEntity(level, pos);
        final IItemHandler fuel = burner == null ? null : burner.getItemHandler();
        // The simulated insert shows whether anything fits: if the remainder has as many items as
        // the held stack, nothing was accepted, whether because the item is not fuel or the slot
        // is full.
        if (fuel == null || fuel.insertItem(0, stack, true).getCount() == stack.getCount()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the inventory; the client still reports success so the hand
        // swings.
        if (!level.isClientSide()) {
            // The hand keeps the remainder. For example, with 60 coal in the slot, a held stack of
            // 64 puts 4 in and leaves 60 in the hand.
            player.setItemInHand(hand, fuel.insertItem(0, stack, false));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public Class<BurnerBlockEntity> getBlockEntityClass() {
        return BurnerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BurnerBlockEntity> getBlockEntityType() {
        return PropulsionBlockEntities.BURNER.get();
    }
}
