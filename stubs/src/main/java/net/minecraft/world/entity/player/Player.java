// Stand-in for Minecraft's Player (not the real class): a living entity with an inventory, an open menu,
// a game mode and item cooldowns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public EntityType<?> getType() {
        return EntityType.PLAYER;
    }

    public GameProfile getGameProfile() {
        return new GameProfile(getUUID(), "Player");
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    public boolean mayBuild() {
        return gameMode != GameType.ADVENTURE && gameMode != GameType.SPECTATOR;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) {
        // Ignores pos, facing and stack; Minecraft also lets adventure players use a stack whose
        // can-place-on rule allows the block.
        return mayBuild();
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public void closeContainer() {
        if (containerMenu != null)
            containerMenu.removed(this);
        // Leaves no menu; Minecraft falls back to the player's inventory menu, never null.
        containerMenu = null;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public void tick() {
        cooldowns.tick();
    }
}
