/*
 * Provides the ghost-item menu that edits the two activation-link frequency items of a block
 * entity carrying a VectorRedstoneLinkBehaviour under ACTIVATION_TYPE. open checks the player and
 * that behaviour, then opens the menu on the server with the block position as extra data, and
 * createOnClient reads that position back to find the same block entity on the client. The ghost
 * inventory is seeded from the link's current frequencies, and edits stay in the menu until apply
 * copies both slots back to the link on the server. saveData does nothing, so closing without
 * apply leaves the link unchanged.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.gui.menu.GhostItemMenu;

import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorRedstoneLinkBehaviour;
import dev.dorbeno.propulsionsimulated.registries.PropulsionMenuTypes;
import dev.ryanhcode.sable.Sable;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class ActivationLinkMenu extends GhostItemMenu<SmartBlockEntity> {
    public static final int FREQUENCY_X = 92;
    public static final int FREQUENCY_Y = 22;
    public static final int FREQUENCY_STEP = 18;
    public static final int INVENTORY_X = 29;
    public static final int INVENTORY_Y = 68;

    public ActivationLinkMenu(final MenuType<?> type, final int id, final Inventory inv,
                              final RegistryFriendlyByteBuf extraData) {
        super(type, id, inv, extraData);
    }

    public ActivationLinkMenu(final MenuType<?> type, final int id, final Inventory inv,
                              final SmartBlockEntity thruster) {
        super(type, id, inv, thruster);
    }

    /**
     * Requires a sneaking, non-spectator player who may build, and a SmartBlockEntity that has the
     * activation link. Once these checks pass it returns true on both sides, even on the client
     * where nothing is opened; it returns false when any check fails.
     */
    public static boolean open(final Level level, final BlockPos pos, final Player player) {
        if (!player.isShiftKeyDown() || player.isSpectator() || !player.mayBuild()) {
            return false;
        }

        if (!(level.getBlockEntity(pos) instanceof final SmartBlockEntity thruster) || link(thruster) == null) {
            return false;
        }

        if (player instanceof final ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new ActivationLinkMenu(PropulsionMenuTypes.ACTIVATION_LINK.get(), id, inv, thruster),
                    Component.translatable("gui.createpropulsion.activation_link.title")), pos);
        }
        return true;
    }

    @Override
    @OnlyIn(value = Dist.CLIENT)
    protected SmartBlockEntity createOnClient(final RegistryFriendlyByteBuf extraData) {
        // Reads the position written by open. If the client has no SmartBlockEntity there, the
        // menu gets a null holder, which createGhostInventory, apply and stillValid all tolerate.
        return Minecraft.getInstance().level.getBlockEntity(extraData.readBlockPos()) instanceof final SmartBlockEntity thruster
                ? thruster
                : null;
    }

    private static VectorRedstoneLinkBehaviour link(final SmartBlockEntity thruster) {
        return thruster.getBehaviour(VectorRedstoneLinkBehaviour.ACTIVATION_TYPE);
    }

    @Override
    protected ItemStackHandler createGhostInventory() {
        // Slot 0 holds getFrequency(true) and slot 1 holds getFrequency(false), and apply writes
        // them back in the same order. The stacks are copied, so menu edits cannot alter the
        // stacks returned by getFrequency.
        final ItemStackHandler inventory = new ItemStackHandler(2);
        final VectorRedstoneLinkBehaviour link = contentHolder != null ? link(contentHolder) : null;
        if (link != null) {
            inventory.setStackInSlot(0, link.getFrequency(true).getStack().copy());
            inventory.setStackInSlot(1, link.getFrequency(false).getStack().copy());
        }
        return inventory;
    }

    @Override
    protected boolean allowRepeats() {
        return true;
    }

    @Override
    protected void addSlots() {
        this.addPlayerSlots(INVENTORY_X, INVENTORY_Y);
        // The frequency slots sit side by side: slot 0 at x 92 and slot 1 at 92 + 18 = 110, both
        // at y 22.
        for (int i = 0; i < 2; i++) {
            this.addSlot(new SlotItemHandler(this.ghostInventory, i, FREQUENCY_X + i * FREQUENCY_STEP, FREQUENCY_Y));
        }
    }

    @Override
    protected void saveData(final SmartBlockEntity thruster) {
    }

    public void apply() {
        // Only the server writes frequencies; a client call or a menu without a holder does
        // nothing.
        if (this.contentHolder == null || this.player.level().isClientSide) {
            return;
        }

        final VectorRedstoneLinkBehaviour link = link(this.contentHolder);
        if (link == null) {
            return;
        }

        link.setFrequency(true, this.ghostInventory.getStackInSlot(0));
        link.setFrequency(false, this.ghostInventory.getStackInSlot(1));
    }

    @Override
    public boolean stillValid(final Player player) {
        if (this.contentHolder == null || this.contentHolder.isRemoved()) {
            return false;
        }
        final Level level = this.contentHolder.getLevel();
        final BlockPos pos = this.contentHolder.getBlockPos();
        // The menu is valid only while this very block entity is still at its position and the
        // player is within 8 blocks (64 squared) of its centre. The centre is passed through
        // Sable.HELPER.projectOutOfSubLevel before it is compared with the player's position.
        return level != null && level.getBlockEntity(pos) == this.contentHolder
                && player.position().distanceToSqr(Sable.HELPER.projectOutOfSubLevel(level, VecHelper.getCenterOf(pos))) <= 64D;
    }
}
