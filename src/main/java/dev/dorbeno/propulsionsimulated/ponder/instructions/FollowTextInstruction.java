/*
 * A Ponder instruction that makes text windows follow a moving world section. It looks up
 * TextWindowElement's anchor field by reflection once, when the class initialises. Each tick it
 * resolves the section, reads its animated offset, and for every text window in the scene sets the
 * anchor to the one first recorded for that text plus the offset. reset empties the record, so a
 * replayed scene records the anchors again.
 */
package dev.dorbeno.propulsionsimulated.ponder.instructions;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the scene's text windows pointing at a moving section: for as many ticks as it lasts, each
 * text's anchor is the point it was given plus the section's current animated offset. It does not
 * block, so the scene runs on beside it.
 */
public class FollowTextInstruction extends TickingInstruction {
    /** Ponder keeps the anchor in this package-private field and offers no accessor. */
    private static final Field ANCHOR = anchorField();

    /**
     * Resolved on every tick rather than once, because the element may not be in the scene yet.
     */
    private final ElementLink<WorldSectionElement> section;
    /** Each text's anchor as the scene gave it, before any offset was added. */
    private final Map<TextWindowElement, Vec3> givenAnchors = new IdentityHashMap<>();

    public FollowTextInstruction(final ElementLink<WorldSectionElement> section, final int ticks) {
        // false makes it non-blocking, and ticks is how long it follows.
        super(false, ticks);
        this.section = section;
    }

    @Override
    public void reset(final PonderScene scene) {
        super.reset(scene);
        // With the record empty, the next tick reads each text's current anchor afresh.
        this.givenAnchors.clear();
    }

    @Override
    public void tick(final PonderScene scene) {
        // super.tick counts the duration down even on ticks that skip the update below.
        super.tick(scene);
        final WorldSectionElement element = scene.resolve(this.section);
        // With the section absent nothing moves this tick, but the tick still counts toward the
        // duration.
        if (element == null) {
            return;
        }
        final Vec3 offset = element.getAnimatedOffset();
        // Every text window in the scene is moved, not only those about this section. Texts are
        // keyed by identity, so two equal windows are tracked apart.
        scene.forEach(TextWindowElement.class, text -> {
            // Read once, the first time the text is seen, so offsets never add up.
            final Vec3 given = this.givenAnchors.computeIfAbsent(text, FollowTextInstruction::anchorOf);
            // computeIfAbsent stores nothing when anchorOf returns null, so a text without an
            // anchor is left alone and retried next tick.
            if (given != null) {
                // E.g. given (2, 3, 2) and offset (0, 1, 0) set (2, 4, 2). With offset (0, 1.5, 0)
                // the next tick sets (2, 4.5, 2).
                setAnchor(text, given.add(offset));
            }
        });
    }

    private static Field anchorField() {
        try {
            final Field field = TextWindowElement.class.getDeclaredField("vec");
            // setAccessible lets get and set below reach the package-private field "vec".
            field.setAccessible(true);
            return field;
        } catch (final NoSuchFieldException e) {
            // This runs in static initialisation, so a missing field makes the first use of this
            // class fail.
            throw new IllegalStateException("Ponder's text window has no anchor field", e);
        }
    }

    private static Vec3 anchorOf(final TextWindowElement text) {
        try {
            return (Vec3) ANCHOR.get(text);
        } catch (final IllegalAccessException e) {
            // Wrapped as unchecked so the computeIfAbsent lambda in tick can call this method.
            throw new IllegalStateException(e);
        }
    }

    private static void setAnchor(final TextWindowElement text, final Vec3 anchor) {
        try {
            ANCHOR.set(text, anchor);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
