// Stand-in for the instructions Ponder's scene builder adds (not a real class): the builder method's name and
// arguments, kept for readers, and what it does to the scene when played (on its first tick and when it ends).
package net.createmod.ponder.foundation.instruction;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import net.createmod.ponder.foundation.PonderScene;

public class RecordedInstruction extends TickingInstruction {
    private final String name;
    private final List<Object> args;
    private final Consumer<PonderScene> start;
    private final Consumer<PonderScene> end;

    public RecordedInstruction(String name, boolean blocking, int ticks, Consumer<PonderScene> start,
                               Consumer<PonderScene> end, Object... args) {
        super(blocking, ticks);
        this.name = name;
        this.args = Arrays.asList(args);
        this.start = start;
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public List<Object> getArgs() {
        return args;
    }

    @Override
    protected void firstTick(PonderScene scene) {
        if (start != null)
            start.accept(scene);
    }

    @Override
    public void tick(PonderScene scene) {
        super.tick(scene);
        if (isComplete() && end != null)
            end.accept(scene);
    }
}
