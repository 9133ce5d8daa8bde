// Stand-in for Ponder's Selection (not the real class): a set of block positions of a scene.
package net.createmod.ponder.api.scene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;

public class Selection implements Iterable<BlockPos> {
    private final Set<BlockPos> positions = new LinkedHashSet<>();

    public Selection(Iterable<BlockPos> positions) {
        positions.forEach(this.positions::add);
    }

    public Selection add(Selection other) {
        positions.addAll(other.positions);
        return this;
    }

    public Selection copy() {
        return new Selection(positions);
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.iterator();
    }
}
