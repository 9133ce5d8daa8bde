// Stand-in for Ponder's PonderStoryBoard (not the real class): a method that writes one scene.
package net.createmod.ponder.api.scene;

@FunctionalInterface
public interface PonderStoryBoard {
    void program(SceneBuilder scene, SceneBuildingUtil util);
}
