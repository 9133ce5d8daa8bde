/*
 * Covers the activation link menu on a vector thruster and the Create redstone link that drives
 * it. A sneaking player in survival, but not in adventure, opens an ActivationLinkMenu on both
 * server and client. The menu's last two slots are ghost slots that mirror the link's two
 * frequency items. ActivationLinkApplyPacket copies those slots into the link only while the
 * player is near and the menu is open. A redstone link transmitter set to the same frequency pair
 * then takes the thruster to full throttle.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorRedstoneLinkBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.network.ActivationLinkApplyPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ActivationLinkTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Ghost slot 0 is at size-2 and maps to getFrequency(true); slot 1 is at size-1 and maps to
     * getFrequency(false), as the assertions after the apply show.
     */
    static void setGhost(AbstractContainerMenu menu, int slot, ItemStack stack) {
        menu.slots.get(menu.slots.size() - 2 + slot).set(stack);
    }

    @Test
    void theMenuEditsTheLinkAndALinkedTransmitterStartsTheThruster() {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = TestMod.joinLocalPlayer(level, 0);
        VectorThrusterBlockEntity thruster = TestMod.place(level, POS, ThrusterForceTest.vectorThruster(Direction.UP));
        // The same thruster is placed in the client level as well, so both sides hold it when the
        // menu opens on each.
        TestMod.place(Minecraft.getInstance().level, POS, ThrusterForceTest.vectorThruster(Direction.UP));
        level.tick();
        VectorRedstoneLinkBehaviour link = thruster.getBehaviour(VectorRedstoneLinkBehaviour.ACTIVATION_TYPE);
        // Only the first frequency is set, and the menu check below finds it in the first ghost
        // slot.
        link.setFrequency(true, new ItemStack(Items.RED_DYE));

        player.setShiftKeyDown(true);
        player.setGameMode(GameType.ADVENTURE);
        // Adventure mode keeps the menu from opening, so containerMenu stays null.
        level.getBlockState(POS).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        assertNull(player.containerMenu, "an adventurer may not edit the link");
        player.setGameMode(GameType.SURVIVAL);
        level.getBlockState(POS).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        ActivationLinkMenu menu = assertInstanceOf(ActivationLinkMenu.class, player.containerMenu);
        assertInstanceOf(ActivationLinkMenu.class, Minecraft.getInstance().player.containerMenu);
        assertTrue(menu.slots.get(menu.slots.size() - 2).getItem().is(Items.RED_DYE), "the ghost slots start as the link's frequencies");

        setGhost(menu, 0, new ItemStack(Items.BLUE_DYE));
        setGhost(menu, 1, new ItemStack(Items.STICK));
        // At (100,64,100) the player is far from the thruster at the origin, so the apply packet
        // changes nothing.
        player.setPos(100, 64, 100);
        PacketDistributor.sendToServer(ActivationLinkApplyPacket.INSTANCE);
        assertTrue(link.getFrequency(true).getStack().is(Items.RED_DYE), "out of range the packet is ignored");

        // Back beside the block, the same packet writes both ghost slots into the link.
        player.setPos(0, 65, 1);
        PacketDistributor.sendToServer(ActivationLinkApplyPacket.INSTANCE);
        assertTrue(link.getFrequency(true).getStack().is(Items.BLUE_DYE));
        assertTrue(link.getFrequency(false).getStack().is(Items.STICK));

        // After closeContainer, edits made to the old menu object are not applied.
        player.closeContainer();
        setGhost(menu, 0, new ItemStack(Items.COAL));
        PacketDistributor.sendToServer(ActivationLinkApplyPacket.INSTANCE);
        assertTrue(link.getFrequency(true).getStack().is(Items.BLUE_DYE), "a closed menu changes nothing");

        // The transmitter five blocks east carries the same frequency pair. Powering it with a
        // redstone block above takes the thruster's throttle from 0 to 1 without a level tick.
        BlockPos transmitterPos = POS.east(5);
        RedstoneLinkBlockEntity transmitter = TestMod.place(level, transmitterPos, AllBlocks.REDSTONE_LINK.defaultBlockState());
        level.tick();
        transmitter.getLink().setFrequency(true, new ItemStack(Items.BLUE_DYE));
        transmitter.getLink().setFrequency(false, new ItemStack(Items.STICK));
        assertEquals(0f, thruster.getThrottle());
        level.setBlockAndUpdate(transmitterPos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(1f, thruster.getThrottle());
        assertTrue(thruster.getCurrentThrust() > 0);
    }
}
