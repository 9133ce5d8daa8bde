// Stand-in for Create's GhostItemMenu and MenuBase (not the real classes): a menu over a content holder (given on the
// server, read from the extra data on the client) with a ghost inventory edited through ghostInventory; closing it
// saves the holder. The clear packet reaches the same player's menu on the in-process server directly.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public abstract class GhostItemMenu<T> extends AbstractContainerMenu {
    public final Player player;
    public final Inventory playerInventory;
    public T contentHolder;
    public ItemStackHandler ghostInventory;

    protected GhostItemMenu(MenuType<?> type, int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        super(type, id);
        this.player = inventory.player;
        this.playerInventory = inventory;
        this.contentHolder = createOnClient(extraData);
        init();
    }

    protected GhostItemMenu(MenuType<?> type, int id, Inventory inventory, T contentHolder) {
        super(type, id);
        this.player = inventory.player;
        this.playerInventory = inventory;
        this.contentHolder = contentHolder;
        init();
    }

    private void init() {
        ghostInventory = createGhostInventory();
        addSlots();
        broadcastChanges();
    }

    protected abstract T createOnClient(RegistryFriendlyByteBuf extraData);

    protected abstract ItemStackHandler createGhostInventory();

    /**
     * Never read in this stub; Create checks it when clicks fill ghost slots, which this stub
     * leaves to vanilla slot handling.
     */
    protected abstract boolean allowRepeats();

    protected abstract void addSlots();

    protected abstract void saveData(T contentHolder);

    protected void addPlayerSlots(int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, x + col * 18, y + 58));
    }

    public void clearContents() {
        for (int slot = 0; slot < ghostInventory.getSlots(); slot++)
            ghostInventory.setStackInSlot(slot, ItemStack.EMPTY);
    }

    public void sendClearPacket() {
        Player local = Minecraft.getInstance().player;
        // With no in-process server, as when joined to a remote one, nothing is cleared; Create
        // sends a packet either way.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = local == null || server == null ? null : server.getPlayerList().getPlayer(local.getUUID());
        if (sender != null && sender.containerMenu instanceof GhostItemMenu<?> menu)
            menu.clearContents();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        saveData(contentHolder);
    }
}
