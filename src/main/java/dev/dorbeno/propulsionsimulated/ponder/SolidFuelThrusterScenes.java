/*
 * Builds a Ponder scene that teaches the solid fuel thruster: loading coal by hand, lighting it
 * with a lever, the burn continuing after the lever is turned off, and then opening the hatch with
 * a wrench so the thruster refuels itself from a chest. The scene never runs the real thruster
 * logic; it rewrites the lever block state, the thruster's fuel slot and burn NBT, and the chest
 * contents at each step. It draws exhaust particles separately. The three private helpers each set
 * one of these, and the main method calls them in the order the story needs.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class SolidFuelThrusterScenes {
    /**
     * Exhaust settings passed to every particle burst. The WEST direction goes with the -0.4 x
     * offset used at each burst.
     */
    private static final Direction EXHAUST = Direction.WEST;
    private static final int PARTICLES_PER_TICK = 10;
    private static final double EXHAUST_SPEED = 0.12;

    private SolidFuelThrusterScenes() {
    }

    /**
     * Ponder entry point. Each idle call advances the timeline in ticks, so the idle lengths also
     * decide how long each state stays on screen.
     */
    public static void solidFuelThruster(final SceneBuilder builder, final SceneBuildingUtil util) {
        final CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("solid_fuel_thruster", "Solid Fuel Thruster");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        final BlockPos leverPos = util.grid().at(2, 1, 1);
        final BlockPos thrusterPos = util.grid().at(2, 1, 2);
        final BlockPos chestPos = util.grid().at(3, 1, 2);

        final Selection thruster = util.select().position(thrusterPos);
        final Selection lever = util.select().position(leverPos);
        final Selection chest = util.select().position(chestPos);

        final ItemStack coal = new ItemStack(Items.COAL);
        final ItemStack wrench = new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("create", "wrench")));

        // Puts all three blocks into their starting state before any of them is shown, so they
        // first appear with the lever off, the thruster empty and the chest empty.
        setLever(scene, leverPos, false);
        setBurn(scene, thruster, thrusterPos, ItemStack.EMPTY, 0, false);
        setChestCoal(scene, chestPos, 0);

        scene.world().showSection(thruster, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("solid_fuel_thruster.intro")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(100);

        scene.overlay().showControls(util.vector().blockSurface(thrusterPos, Direction.NORTH), Pointing.DOWN, 30)
                .rightClick()
                .withItem(coal);
        scene.idle(35);
        // Coal goes into the fuel slot with zero burn time, so the thruster shows as loaded but
        // unlit.
        setBurn(scene, thruster, thrusterPos, coal, 0, false);
        scene.effects().indicateSuccess(thrusterPos);
        scene.overlay().showText(80)
                .sharedText("solid_fuel_thruster.insert")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(90);

        scene.world().showSection(lever, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("solid_fuel_thruster.power")
                .pointAt(util.vector().centerOf(leverPos))
                .placeNearTarget();
        scene.idle(30);
        setLever(scene, leverPos, true);
        scene.effects().indicateRedstone(leverPos);
        scene.idle(10);

        // Lighting means writing a 400-tick burn, with coal kept in the slot.
        setBurn(scene, thruster, thrusterPos, coal, 400, true);
        // The burst length of 190 matches the ticks until the burn is cleared: idle 60 + 20 + 110
        // = 190.
        ThrusterScenes.emitManualThrusterBurst(scene, util, 2, 1, 2, -0.4, 0, 0, EXHAUST, PARTICLES_PER_TICK, 190, EXHAUST_SPEED);
        scene.idle(60);
        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("solid_fuel_thruster.keeps_burning")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(20);

        // The lever goes off here, but the burn is not cleared until 110 ticks later, which shows
        // the thruster burning on without power.
        setLever(scene, leverPos, false);
        scene.effects().indicateRedstone(leverPos);
        scene.idle(110);
        setBurn(scene, thruster, thrusterPos, ItemStack.EMPTY, 0, false);
        scene.idle(40);

        scene.world().showSection(chest, Direction.DOWN);
        // The chest shows up already holding 4 coal, which the refuel loop below uses up.
        setChestCoal(scene, chestPos, 4);
        scene.idle(15);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("solid_fuel_thruster.wrench")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(20);
        scene.overlay().showControls(util.vector().blockSurface(thrusterPos, Direction.NORTH), Pointing.DOWN, 30)
                .rightClick()
                .withItem(wrench);
        scene.idle(35);
        // Only the HatchOpen NBT flag changes; the hatch gets no animation of its own.
        setHatch(scene, thruster, true);
        scene.effects().indicateSuccess(thrusterPos);
        scene.idle(60);
        scene.overlay().showText(110)
                .attachKeyFrame()
                .sharedText("solid_fuel_thruster.hatch")
                .pointAt(util.vector().centerOf(chestPos))
                .placeNearTarget();
        scene.idle(20);

        setLever(scene, leverPos, true);
        scene.effects().indicateRedstone(leverPos);
        scene.idle(10);

        // Each of the 4 cycles takes one coal from the chest, relights a 400-tick burn and runs a
        // 60-tick burst sized to the 60-tick idle. The chest count goes 3, 2, 1, 0, so it is empty
        // at the end.
        int chestCoal = 4;
        for (int cycle = 0; cycle < 4; cycle++) {
            chestCoal--;
            setChestCoal(scene, chestPos, chestCoal);
            setBurn(scene, thruster, thrusterPos, coal, 400, true);
            ThrusterScenes.emitManualThrusterBurst(scene, util, 2, 1, 2, -0.4, 0, 0, EXHAUST, PARTICLES_PER_TICK, 60, EXHAUST_SPEED);
            scene.idle(60);
        }

        // With the chest empty, the lever and the burn are both reset, so the thruster goes out.
        setLever(scene, leverPos, false);
        setBurn(scene, thruster, thrusterPos, ItemStack.EMPTY, 0, false);
        scene.idle(30);
        scene.overlay().showText(90)
                .sharedText("solid_fuel_thruster.empty")
                .pointAt(util.vector().centerOf(chestPos))
                .placeNearTarget();
        scene.idle(100);

        scene.markAsFinished();
    }

    /**
     * Sets POWERED only if the block at that position has the property. Any other state is
     * returned unchanged.
     */
    private static void setLever(final CreateSceneBuilder scene, final BlockPos leverPos, final boolean powered) {
        scene.world().modifyBlock(leverPos, state -> state.hasProperty(BlockStateProperties.POWERED)
                ? state.setValue(BlockStateProperties.POWERED, powered)
                : state, false);
    }

    /**
     * Puts a copy of the fuel into the slot, so the shared coal stack is never the same object the
     * block entity holds. BurnTime and TotalBurnTicks both get burnTicks only when burning is
     * true, and otherwise 0. For example, (coal, 400, true) writes 400 to both, while (coal, 0,
     * false) loads the coal unlit.
     */
    private static void setBurn(final CreateSceneBuilder scene, final Selection thruster, final BlockPos thrusterPos,
                                final ItemStack fuel, final int burnTicks, final boolean burning) {
        scene.world().modifyBlockEntity(thrusterPos, SolidFuelThrusterBlockEntity.class,
                be -> be.setFuelStack(fuel.isEmpty() ? ItemStack.EMPTY : fuel.copy()));
        scene.world().modifyBlockEntityNBT(thruster, SolidFuelThrusterBlockEntity.class, nbt -> {
            nbt.putInt("BurnTime", burning ? burnTicks : 0);
            nbt.putInt("TotalBurnTicks", burning ? burnTicks : 0);
        });
    }

    /**
     * Writes only the HatchOpen NBT flag on the thruster's block entity.
     */
    private static void setHatch(final CreateSceneBuilder scene, final Selection thruster, final boolean open) {
        scene.world().modifyBlockEntityNBT(thruster, SolidFuelThrusterBlockEntity.class,
                nbt -> nbt.putBoolean("HatchOpen", open));
    }

    /**
     * Empties every slot first, then puts the whole count into slot 0. A count of 0 or less leaves
     * the chest empty.
     */
    private static void setChestCoal(final CreateSceneBuilder scene, final BlockPos chestPos, final int count) {
        scene.world().modifyBlockEntity(chestPos, ChestBlockEntity.class, be -> {
            for (int slot = 0; slot < be.getContainerSize(); slot++) {
                be.setItem(slot, ItemStack.EMPTY);
            }
            if (count > 0) {
                be.setItem(0, new ItemStack(Items.COAL, count));
            }
        });
    }
}
