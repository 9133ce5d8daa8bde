// Stand-in for Minecraft's GameEvent (not the real class): the game events the code emits.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public class GameEvent {
    public static final Holder<GameEvent> FLUID_PICKUP = Holder.direct(new GameEvent());
    public static final Holder<GameEvent> FLUID_PLACE = Holder.direct(new GameEvent());
}
