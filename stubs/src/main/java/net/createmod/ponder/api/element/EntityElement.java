// Stand-in for Ponder's EntityElement (not the real class): an entity a scene created in its level.
package net.createmod.ponder.api.element;

import net.minecraft.world.entity.Entity;

public record EntityElement(Entity entity) {
}
