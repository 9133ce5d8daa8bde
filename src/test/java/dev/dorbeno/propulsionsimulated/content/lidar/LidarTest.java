/*
 * Covers the lidar from several sides: its redstone output, filters and detection bits, ship
 * detection, the menu and screen, debug rays for permitted players, and a per-player plume
 * preference. A lidar facing east at POS is placed and ticked once before most checks, because the
 * signal updates on a tick. Settings are changed with applySettings(detection, exclude, binary,
 * inverted, range), as the assertions show. Screen tests also place the lidar in the client level
 * so that the opened menu has a block to show. Static config flags and client config are restored
 * in finally blocks.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.PlumeViewerPreferences;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.network.LidarDebugPacket;
import dev.dorbeno.propulsionsimulated.network.LidarDebugViewPacket;
import dev.dorbeno.propulsionsimulated.network.LidarSettingsPacket;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionRenderTypes;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class LidarTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Boots the mod first, so the registry lookup works even when a test calls this before
     * creating a level.
     */
    static BlockState lidarState() {
        TestMod.boot();
        return PropulsionBlocks.LIDAR.get().defaultBlockState().setValue(LidarBlock.FACING, Direction.EAST);
    }

    /**
     * The extra tick gives the block entity its first cast before any signal is read.
     */
    static LidarBlockEntity lidar(ServerLevel level) {
        LidarBlockEntity lidar = TestMod.place(level, POS, lidarState());
        level.tick();
        return lidar;
    }

    @Test
    void theRedstoneOutputFollowsTheHitDistanceAndSettings() {
        ServerLevel level = TestMod.serverLevel();
        LidarBlockEntity lidar = lidar(level);
        assertEquals(0, lidar.getSignal(), "nothing in range");
        lidar.applySettings(lidar.getDetection(), false, false, true, 32);
        level.tick();
        // With the fourth argument, inverted, set, an empty range reads as full strength.
        assertEquals(15, lidar.getSignal(), "inverted turns a miss into 15");

        AbstractThrusterBlockEntity neighbour = TestMod.place(level, POS.west(),
                PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        lidar.applySettings(lidar.getDetection(), false, false, false, 32);
        level.tick();
        assertEquals(0f, neighbour.getThrottle());
        level.setBlockAndUpdate(POS.east(8), Blocks.STONE.defaultBlockState());
        level.tick();
        // The expected signal falls linearly over the 32-block range: 15 − floor(15·d/32). For d
        // near 8, 15·8/32 = 3.75 floors to 3, giving 12.
        double d = lidar.raycast(LidarRaycast.Options.defaults()).distance();
        assertEquals(15 - (int) Math.floor(15 * d / 32), lidar.getSignal());
        assertEquals(12, lidar.getSignal());
        // The thruster on the west side follows the lidar's signal as a throttle of 12/15.
        assertEquals(12 / 15f, neighbour.getThrottle(), 1e-6, "the neighbours are updated");

        lidar.applySettings(lidar.getDetection(), false, true, false, 32);
        level.tick();
        // With binary set, any hit gives 15 regardless of distance.
        assertEquals(15, lidar.getSignal(), "binary");

        lidar.applySettings(lidar.getDetection(), false, false, false, 32);
        lidar.setFilterStack(0, new ItemStack(Items.GLASS));
        level.tick();
        // A filter slot holding glass limits hits to glass, so the stone at 8 no longer counts.
        assertEquals(0, lidar.getSignal(), "an include filter holding glass ignores stone");

        lidar.setFilterStack(0, new ItemStack(Items.WATER_BUCKET));
        // Fluids are only hit when the FLUIDS detection bit is set, so the bit is added along with
        // the bucket filter.
        lidar.applySettings(lidar.getDetection() | LidarDetection.FLUIDS.bit(), false, false, false, 32);
        level.setBlockAndUpdate(POS.east(8), Blocks.WATER.defaultBlockState());
        level.tick();
        assertEquals(12, lidar.getSignal(), "a water bucket in the filter sees water");
        level.setBlockAndUpdate(POS.east(8), Blocks.LAVA.defaultBlockState());
        level.tick();
        assertEquals(0, lidar.getSignal(), "and not lava");

        lidar.setFilterStack(0, ItemStack.EMPTY);
        lidar.applySettings(lidar.getDetection() & ~LidarDetection.FLUIDS.bit(), false, false, false, 32);
        level.setBlockAndUpdate(POS.east(12), Blocks.STONE.defaultBlockState());
        level.tick();
        // Stone at 12 lies behind the lava at 8. The lava still blocks the ray but is no longer a
        // hit, so the signal is 0.
        assertEquals(0, lidar.getSignal(), "with fluids off, lava still stops the ray");
    }

    @Test
    void aBlockOnAShipIsSeenOnlyWithShipsOn() {
        ServerLevel level = TestMod.serverLevel();
        LidarBlockEntity lidar = lidar(level);
        // The block sits far outside the lidar's range and is seen only because the sub-level
        // places it at x=6, in front of the lidar.
        BlockPos plot = new BlockPos(100000, 64, 100000);
        level.setBlockAndUpdate(plot, Blocks.STONE.defaultBlockState());
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(plot);
        ship.logicalPose().rotationPoint().set(100000, 64, 100000);
        ship.logicalPose().position().set(6, 64, 0);
        level.tick();
        assertTrue(lidar.getSignal() > 0);
        lidar.applySettings(lidar.getDetection() & ~LidarDetection.SHIPS.bit(), false, false, false, 32);
        level.tick();
        assertEquals(0, lidar.getSignal());
    }

    @Test
    void theScreenChangesTheServersSettingsThroughTheMenu() {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = TestMod.joinLocalPlayer(level, 0);
        player.setPos(1, 64, 1);
        LidarBlockEntity lidar = lidar(level);
        TestMod.place(Minecraft.getInstance().level, POS, lidarState());
        // The same block entity is kept under a second name to stress that no menu is open when
        // the first packet is sent.
        LidarBlockEntity unopened = lidar;

        PacketDistributor.sendToServer(new LidarSettingsPacket(0, true, true, true, 10));
        // Without an open lidar menu the settings packet is ignored, so the range stays at its
        // default of 32.
        assertEquals(32, unopened.getRange(), "no lidar menu is open");

        lidarState().useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        assertInstanceOf(LidarMenu.class, player.containerMenu);
        assertInstanceOf(LidarMenu.class, Minecraft.getInstance().player.containerMenu);
        LidarScreen screen = assertInstanceOf(LidarScreen.class, Minecraft.getInstance().screen);
        // Index 1 among the screen's children is the fluids toggle. Index 0 is the first toggle.
        int fluids = 1;
        var toggle = screen.children().get(fluids);
        screen.mouseClicked(toggle.getX() + 1, toggle.getY() + 1, 0);
        assertEquals(LidarDetection.DEFAULTS | LidarDetection.FLUIDS.bit(), lidar.getDetection());

        PacketDistributor.sendToServer(new LidarSettingsPacket(lidar.getDetection(), true, false, false, 99));
        // A range of 99 is clamped to 64. The second argument, true, sets exclude mode, which the
        // loaded copy checks.
        assertEquals(64, lidar.getRange());
        lidar.setFilterStack(3, new ItemStack(Items.GLASS));
        CompoundTag saved = lidar.saveWithoutMetadata(level.registryAccess());
        LidarBlockEntity copy = new LidarBlockEntity(POS, lidarState());
        copy.loadWithComponents(saved, level.registryAccess());
        assertEquals(64, copy.getRange());
        assertTrue(copy.isExclude());
        assertEquals(lidar.getDetection(), copy.getDetection());
        assertTrue(copy.getFilterStack(3).is(Items.GLASS));
    }

    /**
     * Joins a local player, opens the lidar screen through the block's use action and returns it.
     * Slot 1 holds filter, and slot 0 is left as it is.
     */
    static LidarScreen openScreen(ServerLevel level, LidarBlockEntity lidar, ItemStack filter) {
        ServerPlayer player = TestMod.joinLocalPlayer(level, 0);
        player.setPos(1, 64, 1);
        TestMod.place(Minecraft.getInstance().level, POS, lidarState());
        lidar.setFilterStack(1, filter);
        lidarState().useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        return assertInstanceOf(LidarScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void anEmptyFilterSlotUnderTheMouseShowsItsHint() {
        ServerLevel level = TestMod.serverLevel();
        LidarScreen screen = openScreen(level, lidar(level), new ItemStack(Items.GLASS));
        var firstToggle = screen.children().get(0); // at (11, 32) on the panel
        // The first toggle's panel offset is subtracted to find the panel origin. Adding the slot
        // position plus 8 points at the centre of slot 0.
        int x = firstToggle.getX() - 11 + LidarMenu.FILTER_X + 8, y = firstToggle.getY() - 32 + LidarMenu.FILTER_Y + 8;
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, x, y, 0);
        assertEquals("Filter Slot", graphics.tooltip.get(0).getString());
        graphics = new GuiGraphics();
        // Moving one slot step to the right points at slot 1, which openScreen filled with glass.
        screen.render(graphics, x + LidarMenu.FILTER_STEP_X, y, 0);
        assertTrue(graphics.tooltip.isEmpty(), "a filled slot has no hint");
    }

    @Test
    void theMouseWheelOverTheSliderStepsTheRange() {
        ServerLevel level = TestMod.serverLevel();
        LidarBlockEntity lidar = lidar(level);
        LidarScreen screen = openScreen(level, lidar, ItemStack.EMPTY);
        var slider = screen.children().get(screen.children().size() - 1);
        // One vertical wheel step raises the range by one, from 32 to 33.
        screen.mouseScrolled(slider.getX() + 1, slider.getY() + 1, 0, 1);
        assertEquals(33, lidar.getRange());
        screen.mouseScrolled(slider.getX() + 1, slider.getY() + 1, 1, 0);
        assertEquals(33, lidar.getRange(), "a sideways scroll changes nothing");
    }

    @Test
    void permittedViewersReceiveTheRaysAndTheClientDrawsThem() {
        ServerLevel level = TestMod.serverLevel();
        // Permission level 2 makes this player a viewer. The player added next has level 0.
        ServerPlayer viewer = TestMod.joinLocalPlayer(level, 2);
        ServerPlayer other = new ServerPlayer(level, 0);
        level.getServer().getPlayerList().placeNewPlayer(other);
        LidarBlockEntity lidar = lidar(level);
        PacketDistributor.sendToServer(new LidarDebugViewPacket(true));
        level.tick();
        LidarDebugPacket packet = (LidarDebugPacket) viewer.receivedPayloads.stream().filter(p -> p instanceof LidarDebugPacket).findFirst().orElseThrow();
        // Each ray sends three numbers, one per axis, for its end point.
        assertEquals(3 * packet.kinds().length, packet.ends().length);
        assertEquals(1, packet.kinds().length, "the redstone cast is one ray");
        assertFalse(other.receivedPayloads.stream().anyMatch(p -> p instanceof LidarDebugPacket), "no permission, no rays");

        PropulsionConfig.DEBUG_LIDAR.set(true);
        try {
            level.tick();
            // Posting the render-stage event with DEBUG_LIDAR on makes the client draw the
            // received rays into the DEBUG_LINE buffer.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), null));
            assertFalse(Minecraft.getInstance().renderBuffers().bufferSource().buffers.get(PropulsionRenderTypes.DEBUG_LINE).vertices.isEmpty());
        } finally {
            PropulsionConfig.DEBUG_LIDAR.set(false);
        }

        level.getServer().getPlayerList().remove(viewer);
        // The count is taken after logout, so any further payload would show that the viewer was
        // still listed.
        int received = viewer.receivedPayloads.size();
        level.tick();
        assertEquals(received, viewer.receivedPayloads.size(), "logging out forgets the viewer");
    }

    @Test
    void thePlumePreferenceIsKeptPerPlayer() {
        ServerLevel level = TestMod.serverLevel();
        TestMod.configure("client", "shaderPlumes = false");
        try {
            ServerPlayer chooser = TestMod.joinLocalPlayer(level, 0);
            // The joining client's config, with shaderPlumes off, is sent at login and reads as
            // wanting particles. A player that never logged in defaults to false.
            assertTrue(PlumeViewerPreferences.wantsParticles(chooser), "the client sends its choice as it logs in");
            assertFalse(PlumeViewerPreferences.wantsParticles(new ServerPlayer(level, 0)));
        } finally {
            TestMod.configure("client", "");
        }
    }
}
