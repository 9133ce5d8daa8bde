// Stand-in for Ponder's PonderStoryBoardEntry (not the real class): a storyboard registered for a component, and
// the scene it writes.
package net.createmod.ponder.foundation;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public class PonderStoryBoardEntry {
    private final PonderStoryBoard board;
    private final ResourceLocation schematicLocation;
    private final ResourceLocation component;

    public PonderStoryBoardEntry(PonderStoryBoard board, ResourceLocation schematicLocation, ResourceLocation component) {
        this.board = board;
        this.schematicLocation = schematicLocation;
        this.component = component;
    }

    public ResourceLocation getSchematicLocation() {
        return schematicLocation;
    }

    public ResourceLocation getComponent() {
        return component;
    }

    public PonderScene createScene() {
        // The level starts empty; Ponder loads the schematic's structure into the scene's level.
        PonderScene scene = new PonderScene(new ClientLevel(), schematicLocation.getNamespace());
        board.program(new SceneBuilder(scene), new SceneBuildingUtil());
        return scene;
    }
}
