// Stand-in for Create's RedstoneLinkNetworkHandler (not the real class): link networks kept per level and
// frequency pair; updating a network gives every listening member in range the strongest signal in range.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.infrastructure.config.AllConfigs;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import net.createmod.catnip.data.Couple;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;

public class RedstoneLinkNetworkHandler {
    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections = new WeakHashMap<>();

    public Map<Couple<Frequency>, Set<IRedstoneLinkable>> networksIn(LevelAccessor world) {
        // Makes and keeps a map for any level on first use; Create keeps maps only for levels
        // registered when they load, and for any other level it logs a warning and returns a new
        // map that it does not keep.
        return connections.computeIfAbsent(world, w -> new HashMap<>());
    }

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        return networksIn(world).computeIfAbsent(actor.getNetworkKey(), k -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        getNetworkOf(world, actor).add(actor);
        updateNetworkOf(world, actor);
    }

    public void removeFromNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = networksIn(world).get(actor.getNetworkKey());
        if (network == null)
            return;
        network.remove(actor);
        if (network.isEmpty())
            networksIn(world).remove(actor.getNetworkKey());
        else
            updateNetworkOf(world, actor);
    }

    public void updateNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(world, actor);
        network.removeIf(link -> !link.isAlive());
        int power = 0;
        for (IRedstoneLinkable other : network) {
            if (withinRange(actor, other))
                power = Math.max(power, Math.min(15, other.getTransmittedStrength()));
        }
        if (actor instanceof LinkBehaviour linkBehaviour && linkBehaviour.isListening())
            linkBehaviour.setReceivedStrength(power);
        for (IRedstoneLinkable other : network) {
            if (other != actor && other.isListening() && withinRange(actor, other))
                other.setReceivedStrength(power);
        }
    }

    public static boolean withinRange(IRedstoneLinkable from, IRedstoneLinkable to) {
        int range = AllConfigs.server().logistics.linkRange.get();
        return from == to || from.getLocation().distSqr(to.getLocation()) < (double) range * range;
    }

    public static class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);
        private final ItemStack stack;

        private Frequency(ItemStack stack) {
            this.stack = stack;
        }

        public static Frequency of(ItemStack stack) {
            return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1));
        }

        public ItemStack getStack() {
            return stack;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Frequency f && (stack.isEmpty() && f.stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, f.stack));
        }

        @Override
        public int hashCode() {
            return stack.isEmpty() ? 0 : Objects.hashCode(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
    }
}
