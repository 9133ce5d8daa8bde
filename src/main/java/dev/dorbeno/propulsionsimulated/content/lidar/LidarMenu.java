/*
 * Menu with FILTER_SLOTS ghost filter slots above the player inventory. The ghost inventory starts
 * as copies of the lidar's filter, and on the server every slot change is written back through
 * setFilterStack. The client resolves its lidar from a block position read from the extra data.
 * The menu stays valid only while the lidar's canPlayerUse passes.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

import com.simibubi.create.foundation.gui.menu.GhostItemMenu;

import dev.dorbeno.propulsionsimulated.registries.PropulsionMenuTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class LidarMenu extends GhostItemMenu<LidarBlockEntity> {

    public static final int FILTER_X = 12;
    public static final int FILTER_Y = 93;
    public static final int FILTER_COLUMNS = 9;
    public static final int FILTER_STEP_X = 18;
    public static final int FILTER_STEP_Y = 18;

    public static final int INVENTORY_X = 33;
    public static final int INVENTORY_Y = 179;

    public LidarMenu(final MenuType<?> type, final int id, final Inventory inv, final RegistryFriendlyByteBuf extraData) {
        super(type, id, inv, extraData);
    }

    public LidarMenu(final MenuType<?> type, final int id, final Inventory inv, final LidarBlockEntity lidar) {
        super(type, id, inv, lidar);
    }

    public static LidarMenu create(final int id, final Inventory inv, final LidarBlockEntity lidar) {
        return new LidarMenu(PropulsionMenuTypes.LIDAR.get(), id, inv, lidar);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    protected LidarBlockEntity createOnClient(final RegistryFriendlyByteBuf extraData) {
        // Yields null when the block entity at that position is not a lidar, which makes
        // stillValid false.
        final BlockPos pos = extraData.readBlockPos();
        return Minecraft.getInstance().level.getBlockEntity(pos) instanceof final LidarBlockEntity lidar
            ? lidar
            : null;
    }

    @Override
    protected ItemStackHandler createGhostInventory() {
        final ItemStackHandler inventory = new ItemStackHandler(LidarBlockEntity.FILTER_SLOTS) {
            @Override
            protected void onContentsChanged(final int slot) {
                // Only the server writes back, and only when a lidar is attached; client edits
                // reach the lidar only after they arrive at the server's menu.
                if (LidarMenu.this.contentHolder != null && !LidarMenu.this.player.level().isClientSide) {
                    LidarMenu.this.contentHolder.setFilterStack(slot, this.getStackInSlot(slot));
                }
            }
        };
        // Copies are stored so edits to ghost slots never change the lidar's stacks directly; with
        // no lidar the slots start empty.
        if (this.contentHolder != null) {
            for (int slot = 0; slot < LidarBlockEntity.FILTER_SLOTS; slot++) {
                inventory.setStackInSlot(slot, this.contentHolder.getFilterStack(slot).copy());
            }
        }
        return inventory;
    }

    @Override
    protected boolean allowRepeats() {
        return false;
    }

    @Override
    protected void addSlots() {
        this.addPlayerSlots(INVENTORY_X, INVENTORY_Y);
        for (int slot = 0; slot < LidarBlockEntity.FILTER_SLOTS; slot++) {
            // Slot index maps to a 9-wide grid: slot 10 is column 1, row 1, at x = 12 + 18 = 30
            // and y = 93 + 18 = 111.
            this.addSlot(new SlotItemHandler(this.ghostInventory, slot,
                FILTER_X + (slot % FILTER_COLUMNS) * FILTER_STEP_X,
                FILTER_Y + (slot / FILTER_COLUMNS) * FILTER_STEP_Y));
        }
    }

    @Override
    protected void saveData(final LidarBlockEntity lidar) {
        // Pushes every slot on the server; setFilterStack skips slots that already match.
        if (lidar == null || this.player.level().isClientSide) {
            return;
        }
        for (int slot = 0; slot < this.ghostInventory.getSlots(); slot++) {
            lidar.setFilterStack(slot, this.ghostInventory.getStackInSlot(slot));
        }
    }

    @Override
    public boolean stillValid(final Player player) {
        return this.contentHolder != null && this.contentHolder.canPlayerUse(player);
    }

    public ItemStack filterStack(final int slot) {
        return this.ghostInventory.getStackInSlot(slot);
    }
}
