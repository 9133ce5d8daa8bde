// Stand-in for Ponder's SceneBuilder (not the real class): records each instruction a storyboard adds, by name and
// arguments, into its scene; block, block-entity and entity changes run against the scene's level when it plays,
// overlays and effects are only recorded.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.createmod.ponder.foundation.instruction.RecordedInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    private final PonderScene scene;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public PonderScene getScene() {
        return scene;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    /**
     * The base plate is only recorded, so the level gets no blocks; Ponder builds and shows a
     * floor of blocks.
     */
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        record("configureBasePlate", null, xOffset, zOffset, basePlateSize);
    }

    public void showBasePlate() {
        record("showBasePlate", null);
    }

    public void idle(int ticks) {
        addInstruction(new RecordedInstruction("idle", true, ticks, null, null, ticks));
    }

    public void markAsFinished() {
        record("markAsFinished", s -> s.setFinished(true));
    }

    public void addInstruction(PonderInstruction instruction) {
        scene.getSchedule().add(instruction);
    }

    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public OverlayInstructions overlay() {
        return new OverlayInstructions();
    }

    public EffectInstructions effects() {
        return new EffectInstructions();
    }

    protected void record(String name, Consumer<PonderScene> action, Object... args) {
        addInstruction(new RecordedInstruction(name, false, 0, action, null, args));
    }

    protected static <T extends BlockEntity> void modifyNbt(PonderScene s, Selection selection, Class<T> type,
                                                            Consumer<CompoundTag> change) {
        for (BlockPos pos : selection) {
            BlockEntity blockEntity = s.getWorld().getBlockEntity(pos);
            if (type.isInstance(blockEntity)) {
                CompoundTag tag = blockEntity.saveWithoutMetadata(s.getWorld().registryAccess());
                change.accept(tag);
                blockEntity.loadWithComponents(tag, s.getWorld().registryAccess());
            }
        }
    }

    private static void modify(PonderScene s, BlockPos pos, UnaryOperator<BlockState> change) {
        s.getWorld().setBlock(pos, change.apply(s.getWorld().getBlockState(pos)), 2);
    }

    public class WorldInstructions {
        /**
         * Only recorded, so nothing from the selection is shown; in Ponder this adds the selected
         * blocks to the displayed section.
         */
        public void showSection(Selection selection, Direction fadeInDirection) {
            record("showSection", null, selection, fadeInDirection);
        }

        public void hideSection(Selection selection, Direction fadeOutDirection) {
            record("hideSection", null, selection, fadeOutDirection);
        }

        public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection) {
            ElementLink<WorldSectionElement> link = new ElementLink<>(WorldSectionElement.class);
            // The new section holds none of the selected blocks, unlike Ponder, whose section is
            // built from the selection's blocks.
            record("showIndependentSection", s -> {
                WorldSectionElement section = new WorldSectionElement();
                s.addElement(section);
                s.linkElement(section, link);
            }, selection, fadeInDirection, link);
            return link;
        }

        public void configureCenterOfRotation(ElementLink<WorldSectionElement> link, Vec3 anchor) {
            record("configureCenterOfRotation", s -> s.resolve(link).setCenterOfRotation(anchor), link, anchor);
        }

        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            // spawnParticles is only recorded, and no break particles spawn; Ponder can spawn
            // them.
            record("setBlock", s -> s.getWorld().setBlock(pos, state, 2), pos, state, spawnParticles);
        }

        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> change, boolean spawnParticles) {
            record("modifyBlock", s -> modify(s, pos, change), pos, spawnParticles);
        }

        public void modifyBlocks(Selection selection, UnaryOperator<BlockState> change, boolean spawnParticles) {
            record("modifyBlocks", s -> selection.forEach(pos -> modify(s, pos, change)), selection, spawnParticles);
        }

        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> change) {
            record("modifyBlockEntity", s -> {
                BlockEntity blockEntity = s.getWorld().getBlockEntity(pos);
                if (type.isInstance(blockEntity))
                    change.accept(type.cast(blockEntity));
            }, pos, type);
        }

        public <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> type,
                                                                 Consumer<CompoundTag> change) {
            record("modifyBlockEntityNBT", s -> modifyNbt(s, selection, type, change), selection, type);
        }

        public ElementLink<EntityElement> createEntity(Function<Level, Entity> factory) {
            ElementLink<EntityElement> link = new ElementLink<>(EntityElement.class);
            record("createEntity", s -> {
                Entity entity = factory.apply(s.getWorld());
                s.getWorld().addFreshEntity(entity);
                EntityElement element = new EntityElement(entity);
                s.addElement(element);
                s.linkElement(element, link);
            }, link);
            return link;
        }

        public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> change) {
            record("modifyEntity", s -> change.accept(s.resolve(link).entity()), link);
        }
    }

    public class OverlayInstructions {
        public TextWindowElement.Builder showText(int duration) {
            TextWindowElement text = new TextWindowElement();
            addInstruction(new RecordedInstruction("showText", false, duration, s -> s.addElement(text),
                    s -> s.removeElement(text), text, duration));
            return text.new Builder(scene);
        }

        public InputWindow showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            InputWindow input = new InputWindow();
            record("showControls", null, sceneSpace, direction, duration, input);
            return input;
        }

        public void showScrollInput(Vec3 location, Direction side, int duration) {
            record("showScrollInput", null, location, side, duration);
        }

        public void showLine(PonderPalette color, Vec3 start, Vec3 end, int duration) {
            record("showLine", null, color, start, end, duration);
        }

        public void chaseBoundingBoxOutline(PonderPalette color, Object slot, AABB boundingBox, int duration) {
            record("chaseBoundingBoxOutline", null, color, slot, boundingBox, duration);
        }
    }

    public class EffectInstructions {
        public void indicateRedstone(BlockPos pos) {
            record("indicateRedstone", null, pos);
        }

        public void indicateSuccess(BlockPos pos) {
            record("indicateSuccess", null, pos);
        }
    }

    public static class InputWindow {
        public boolean rightClick;
        public ItemStack item = ItemStack.EMPTY;

        public InputWindow rightClick() {
            rightClick = true;
            return this;
        }

        public InputWindow withItem(ItemStack item) {
            this.item = item;
            return this;
        }
    }
}
