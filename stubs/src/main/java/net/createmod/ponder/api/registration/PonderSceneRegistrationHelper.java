// Stand-in for Ponder's PonderSceneRegistrationHelper (not the real class): adds storyboards for components to a
// map keyed by component id; the schematic path is kept (as namespace:path) but no structure is loaded.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final String namespace;
    private final Function<T, ResourceLocation> keyFunction;
    private final Map<ResourceLocation, List<PonderStoryBoardEntry>> scenes;

    public PonderSceneRegistrationHelper(String namespace, Function<T, ResourceLocation> keyFunction,
                                         Map<ResourceLocation, List<PonderStoryBoardEntry>> scenes) {
        this.namespace = namespace;
        this.keyFunction = keyFunction;
        this.scenes = scenes;
    }

    public void addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard) {
        ResourceLocation id = keyFunction.apply(component);
        scenes.computeIfAbsent(id, key -> new ArrayList<>()).add(new PonderStoryBoardEntry(storyBoard,
                ResourceLocation.fromNamespaceAndPath(namespace, schematicPath), id));
    }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(List.of(components));
    }

    public class MultiSceneBuilder {
        private final List<T> components;

        MultiSceneBuilder(List<T> components) {
            this.components = components;
        }

        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
            for (T component : components)
                PonderSceneRegistrationHelper.this.addStoryBoard(component, schematicPath, storyBoard);
            return this;
        }
    }
}
