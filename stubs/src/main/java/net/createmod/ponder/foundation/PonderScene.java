// Stand-in for Ponder's PonderScene (not the real class): the instructions a storyboard recorded, played in order
// against a stand-in client level (idles block, other instructions run beside them, the level ticks once per
// tick) until the scene is marked finished or nothing is left; shown elements and links are kept for readers.
package net.createmod.ponder.foundation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public class PonderScene {
    private final ClientLevel world;
    private final String namespace;
    private final List<PonderInstruction> schedule = new ArrayList<>();
    private final List<Object> elements = new ArrayList<>();
    private final Map<ElementLink<?>, Object> linkedElements = new IdentityHashMap<>();
    private ResourceLocation id;
    private String title;
    private boolean finished;

    public PonderScene(ClientLevel world, String namespace) {
        this.world = world;
        this.namespace = namespace;
    }

    public ClientLevel getWorld() {
        return world;
    }

    public String getNamespace() {
        return namespace;
    }

    public ResourceLocation getId() {
        return id;
    }

    public void setTitle(String sceneId, String title) {
        this.id = ResourceLocation.fromNamespaceAndPath(namespace, sceneId);
        this.title = title;
    }

    public List<PonderInstruction> getSchedule() {
        return schedule;
    }

    public void addElement(Object element) {
        elements.add(element);
    }

    public void removeElement(Object element) {
        elements.remove(element);
    }

    public <T> void linkElement(T element, ElementLink<T> link) {
        linkedElements.put(link, element);
    }

    public <T> T resolve(ElementLink<T> link) {
        return link.cast(linkedElements.get(link));
    }

    public <T> void forEach(Class<T> type, Consumer<T> action) {
        for (Object element : List.copyOf(elements))
            if (type.isInstance(element))
                action.accept(type.cast(element));
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Runs the whole scene in one loop, while Ponder plays a scene one tick at a time from its
     * screen.
     */
    public void play() {
        Deque<PonderInstruction> pending = new ArrayDeque<>(schedule);
        List<PonderInstruction> active = new ArrayList<>();
        schedule.forEach(instruction -> instruction.reset(this));
        while (!finished && !(pending.isEmpty() && active.isEmpty())) {
            while (!pending.isEmpty() && active.stream().noneMatch(PonderInstruction::isBlocking))
                active.add(pending.poll());
            for (PonderInstruction instruction : List.copyOf(active))
                instruction.tick(this);
            active.removeIf(PonderInstruction::isComplete);
            world.tick();
        }
    }
}
