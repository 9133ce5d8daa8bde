/*
 * Gives a ComputerCraft computer a Lua API for virtual Create redstone-link endpoints placed at
 * the computer's position. Lua calls turn frequency pairs into a network key. send then adds or
 * updates a transmitter in the transmitters map and in Create's network handler, while listen adds
 * a listener whose setReceivedStrength recomputes the signal and queues an event when it changes.
 * The two maps and linkLevel are shared state. Each Lua function calls level() first, so endpoints
 * left in a previous world are cleared before new ones are added. Ship scope counts only links on
 * the same sub-level as the computer.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;

import dev.dorbeno.propulsionsimulated.utility.redstone_link.ShipScopedLinks;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code links} Lua API: virtual Create redstone-link transmitters and listeners owned by a
 * computer, either global or scoped to the ship the computer is on.
 */
public class LinksAPI implements ILuaAPI {

    /**
     * Event queued to the computer when a listened network's filtered strength changes; its
     * arguments are both frequencies in Lua form and the new strength.
     */
    static final String EVENT = "redstone_link";

    /** Per-computer cap on virtual transmitters and listeners. */
    private static final int MAX_LINKS = 128;

    /** Signals applied per bulk call; keeps a single Lua call's server-tick cost bounded. */
    private static final int MAX_SIGNALS_PER_CALL = 128;

    /** Networks examined by a scan at most. */
    private static final int MAX_SCAN_NETWORKS = 4096;

    private final IComputerSystem computer;
    /**
     * At most one transmitter and one listener per frequency pair; insertion order is kept, so
     * getActiveSignals lists transmitters in creation order.
     */
    private final Map<Couple<RedstoneLinkNetworkHandler.Frequency>, VirtualLink> transmitters = new LinkedHashMap<>();
    private final Map<Couple<RedstoneLinkNetworkHandler.Frequency>, VirtualLink> listeners = new LinkedHashMap<>();
    /**
     * World the current endpoints were registered in; null until the first Lua call, set by
     * level(), and read by clear and by listener callbacks.
     */
    @Nullable
    private ServerLevel linkLevel;

    public LinksAPI(IComputerSystem computer) {
        this.computer = computer;
    }

    @Override
    public String[] getNames() {
        return new String[]{"links"};
    }

    @Override
    public void shutdown() {
        // Clearing is queued through ServerThreadTasks rather than run here; every other network
        // change in this class runs inside mainThread Lua functions.
        ServerThreadTasks.queue(this::clear);
    }

    private enum Scope {
        ALL, SHIP;

        /**
         * Lowercase form returned to Lua, matching the strings that scope() accepts.
         */
        String luaName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * A virtual redstone-link endpoint at the computer's position, acting as either a transmitter
     * or a listener.
     */
    private final class VirtualLink implements ShipScopedLinks.ShipScoped {
        final Couple<RedstoneLinkNetworkHandler.Frequency> key;
        final Scope scope;
        final boolean listening;
        /**
         * transmitted is the 0–15 strength offered to the network; received is the last strength a
         * listener reported, kept to suppress repeat events; alive is cleared by remove.
         */
        int transmitted;
        int received;
        boolean alive = true;

        VirtualLink(Couple<RedstoneLinkNetworkHandler.Frequency> key, Scope scope, boolean listening) {
            this.key = key;
            this.scope = scope;
            this.listening = listening;
        }

        LinksAPI owner() {
            return LinksAPI.this;
        }

        @Override
        public boolean isShipScoped() {
            return scope == Scope.SHIP;
        }

        @Override
        public int getTransmittedStrength() {
            return alive ? transmitted : 0;
        }

        @Override
        public void setReceivedStrength(int power) {
            // The power passed in is ignored and recomputed through signal, so this computer's own
            // transmitters and, in ship scope, off-ship links are left out. An event fires only
            // when that filtered value changes: with received at 5, a rise to 9 caused only by
            // this computer's own transmitter still gives 5, so no event is queued.
            if (!alive || !listening || linkLevel == null) return;
            int now = signal(linkLevel, key, scope);
            if (now == received) return;
            received = now;
            computer.queueEvent(EVENT, frequencyToLua(key.getFirst()), frequencyToLua(key.getSecond()), now);
        }

        @Override
        public boolean isListening() {
            return listening;
        }

        @Override
        public boolean isAlive() {
            return alive;
        }

        @Override
        public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
            return key;
        }

        @Override
        public BlockPos getLocation() {
            return computer.getPosition();
        }
    }

    private static RedstoneLinkNetworkHandler handler() {
        return Create.REDSTONE_LINK_NETWORK_HANDLER;
    }

    /**
     * If the computer now reports a different world from the one holding its endpoints, all of
     * them are removed from the old world before linkLevel switches, so no endpoint stays
     * registered in two worlds.
     */
    private ServerLevel level() throws LuaException {
        ServerLevel level = computer.getLevel();
        if (level == null) throw new LuaException("Computer is not in a world");
        if (linkLevel != null && linkLevel != level) clear();
        linkLevel = level;
        return level;
    }

    /**
     * A missing argument means ALL, and matching ignores case, so "Ship" selects SHIP.
     */
    private static Scope scope(Optional<String> name) throws LuaException {
        if (name.isEmpty()) return Scope.ALL;
        return switch (name.get().toLowerCase(Locale.ROOT)) {
            case "all" -> Scope.ALL;
            case "ship" -> Scope.SHIP;
            default -> throw new LuaException("Unknown scope '" + name.get() + "' (expected \"all\" or \"ship\")");
        };
    }

    @Nullable
    private SubLevel ownShip(ServerLevel level) {
        return ShipScopedLinks.subLevelOf(level, computer.getPosition());
    }

    /**
     * Only SHIP needs a ship; ALL passes anywhere.
     */
    private void requireShip(ServerLevel level, Scope scope) throws LuaException {
        if (scope == Scope.SHIP && ownShip(level) == null)
            throw new LuaException("Scope \"ship\" needs the computer to be on a ship");
    }

    /** Whether a link is one of this computer's own virtual links, which never count towards its readings. */
    private boolean isOwn(IRedstoneLinkable link) {
        // Only this instance's links are skipped; virtual links owned by other computers still
        // count.
        return link instanceof VirtualLink v && v.owner() == this;
    }

    /** The strongest signal on a network, as seen by a listener at the computer. */
    private int signal(ServerLevel level, Couple<RedstoneLinkNetworkHandler.Frequency> key, Scope scope) {
        Set<IRedstoneLinkable> network = handler().networksIn(level).get(key);
        // A missing or empty network returns 0 without building the probe.
        if (network == null || network.isEmpty()) return 0;
        // Throwaway listener passed to powerAt as the receiving endpoint; it is never added to the
        // network.
        VirtualLink probe = new VirtualLink(key, scope, true);
        Predicate<IRedstoneLinkable> ignore = this::isOwn;
        if (scope == Scope.SHIP) {
            SubLevel ship = ownShip(level);
            // In ship scope, links on any other sub-level or off ships are ignored; if the
            // computer is not on a ship, every link is ignored.
            ignore = ignore.or(link -> ship == null || ShipScopedLinks.subLevelOf(level, link.getLocation()) != ship);
        }
        return ShipScopedLinks.powerAt(level, network, probe, ignore);
    }

    /**
     * Lua frequency spec: an item id string (namespaced registry name, e.g. {@code "minecraft:redstone"})
     * or {@code {item = "minecraft:redstone_torch", color = 0xFF0000}} for the dyed channels. {@code nil}
     * and the empty item both mean the empty frequency a default redstone link uses.
     */
    static RedstoneLinkNetworkHandler.Frequency parseFrequency(@Nullable Object value, int argument)
            throws LuaException {
        // argument is the 1-based Lua position used in error messages.
        if (value == null) return RedstoneLinkNetworkHandler.Frequency.EMPTY;
        String id;
        Integer color = null;
        if (value instanceof String string) {
            id = string;
        } else if (value instanceof Map<?, ?> table) {
            Object item = table.get("item");
            if (!(item instanceof String string))
                throw new LuaException("bad argument #" + argument + " (frequency table needs an 'item' string)");
            id = string;
            Object c = table.get("color");
            // Only the low 24 bits are kept, so 0x1FF0000 becomes 0xFF0000, and intValue truncates
            // fractions. A missing color leaves the item undyed.
            if (c instanceof Number number) color = number.intValue() & 0xFFFFFF;
            else if (c != null) throw new LuaException("bad argument #" + argument + " ('color' must be a number)");
        } else {
            throw new LuaException("bad argument #" + argument + " (item id, frequency table or nil expected)");
        }
        // Empty id maps to the empty frequency without a registry lookup.
        if (id.isEmpty()) return RedstoneLinkNetworkHandler.Frequency.EMPTY;
        ResourceLocation location = ResourceLocation.tryParse(id);
        // tryParse gives null for a malformed id, which is reported as an unknown item.
        Optional<Item> item = location == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(location);
        if (item.isEmpty())
            throw new LuaException("bad argument #" + argument + " (unknown item '" + id + "')");
        // Air also maps to the empty frequency, the same as nil.
        if (item.get() == Items.AIR) return RedstoneLinkNetworkHandler.Frequency.EMPTY;
        ItemStack stack = new ItemStack(item.get());
        if (color != null) stack.set(DataComponents.DYED_COLOR, new DyedItemColor(color, true));
        return RedstoneLinkNetworkHandler.Frequency.of(stack);
    }

    /**
     * Mirrors parseFrequency: empty gives "", an undyed item gives its id, a dyed item gives an
     * {item, color} table, so any result can be passed back in.
     */
    static Object frequencyToLua(RedstoneLinkNetworkHandler.Frequency frequency) {
        ItemStack stack = frequency.getStack();
        if (stack.isEmpty()) return "";
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        DyedItemColor color = stack.get(DataComponents.DYED_COLOR);
        if (color == null) return id;
        Map<String, Object> out = new HashMap<>();
        out.put("item", id);
        out.put("color", color.rgb());
        return out;
    }

    private static Couple<RedstoneLinkNetworkHandler.Frequency> key(IArguments args, int first) throws LuaException {
        // Arguments are 0-based while error positions are 1-based: first = 0 reads Lua arguments
        // #1 and #2.
        return Couple.create(parseFrequency(args.get(first), first + 1), parseFrequency(args.get(first + 1), first + 2));
    }

    /** Transmit on a frequency; strength 0 withdraws the signal. Re-drives the network immediately. */
    @LuaFunction(mainThread = true)
    public final void sendLinkSignal(IArguments args) throws LuaException {
        ServerLevel level = level();
        Couple<RedstoneLinkNetworkHandler.Frequency> key = key(args, 0);
        // No range check here; send clamps the value, so -3 withdraws and 20 transmits 15.
        int strength = args.getInt(2);
        Scope scope = scope(args.optString(3));
        send(level, key, strength, scope);
    }

    /**
     * Transmit up to {@value #MAX_SIGNALS_PER_CALL} signals in one call for coordinated multi-channel
     * setups. Each entry is {@code {frequency1, frequency2, strength [, scope]}}; a strength of 0
     * withdraws that signal. Scope is per entry so one call can mix local and ship-wide channels.
     */
    @LuaFunction(mainThread = true)
    public final void sendLinkSignals(Map<?, ?> signals) throws LuaException {
        ServerLevel level = level();
        // count is the table size, including any non-numeric keys. Entries are read at 1.0 through
        // count because Lua numbers arrive as Double, so every slot in that range must hold a
        // table.
        int count = signals.size();
        if (count > MAX_SIGNALS_PER_CALL)
            throw new LuaException("Too many signals in one call (max " + MAX_SIGNALS_PER_CALL + ")");
        // Resolve and validate every entry up front so a bad entry applies nothing, and count how
        // many brand-new transmitters the call would create so the cap can be checked before any
        // signal lands — the call stays atomic against the per-computer transmitter limit.
        List<Couple<RedstoneLinkNetworkHandler.Frequency>> keys = new ArrayList<>(count);
        int[] strengths = new int[count];
        Scope[] scopes = new Scope[count];
        Set<Couple<RedstoneLinkNetworkHandler.Frequency>> newKeys = new HashSet<>();
        for (int i = 1; i <= count; i++) {
            if (!(signals.get((double) i) instanceof Map<?, ?> entry))
                throw new LuaException("Signal #" + i + " must be a table {f1, f2, strength [, scope]}");
            Couple<RedstoneLinkNetworkHandler.Frequency> key = Couple.create(
                    parseFrequency(entry.get(1.0), 1), parseFrequency(entry.get(2.0), 2));
            if (!(entry.get(3.0) instanceof Number strength))
                throw new LuaException("Signal #" + i + " needs a strength number");
            Object scopeName = entry.get(4.0);
            if (scopeName != null && !(scopeName instanceof String))
                throw new LuaException("Signal #" + i + " scope must be a string");
            Scope scope = scope(Optional.ofNullable((String) scopeName));
            // A strength that clamps to 0 skips the ship check and does not count as a new
            // transmitter.
            int clamped = Math.clamp(strength.intValue(), 0, 15);
            if (clamped > 0) {
                requireShip(level, scope);
                // A set, so repeating a key counts once. Withdrawals in the same call do not
                // offset the count: with 127 transmitters, two new keys give 129 > 128 and the
                // call throws before any signal is sent.
                if (!transmitters.containsKey(key)) newKeys.add(key);
            }
            keys.add(key);
            strengths[i - 1] = clamped;
            scopes[i - 1] = scope;
        }
        if (transmitters.size() + newKeys.size() > MAX_LINKS) throw transmitterLimit();
        // Entries apply in order, so a later entry for the same key overrides an earlier one.
        for (int i = 0; i < count; i++) send(level, keys.get(i), strengths[i], scopes[i]);
    }

    private static LuaException transmitterLimit() {
        return new LuaException("Too many transmitters on this computer (max " + MAX_LINKS + ")");
    }

    private void send(ServerLevel level, Couple<RedstoneLinkNetworkHandler.Frequency> key, int strength, Scope scope)
            throws LuaException {
        // Clamped again because sendLinkSignal passes the raw Lua value.
        strength = Math.clamp(strength, 0, 15);
        VirtualLink existing = transmitters.get(key);
        if (strength == 0) {
            // Withdrawing a key with no transmitter does nothing.
            if (existing != null) remove(level, transmitters, existing);
            return;
        }
        // The ship check comes before any removal, so a failed check leaves the existing
        // transmitter in place.
        requireShip(level, scope);
        // Scope is final and the handler holds the old object, so a scope change removes the old
        // link and creates a new one.
        if (existing != null && existing.scope != scope) {
            remove(level, transmitters, existing);
            existing = null;
        }
        if (existing == null) {
            // The cap applies only to new links; a scope replacement has already freed its slot.
            if (transmitters.size() >= MAX_LINKS) throw transmitterLimit();
            VirtualLink link = new VirtualLink(key, scope, false);
            link.transmitted = strength;
            transmitters.put(key, link);
            handler().addToNetwork(level, link);
        } else if (existing.transmitted != strength) {
            existing.transmitted = strength;
            handler().updateNetworkOf(level, existing);
        }
    }

    private void remove(ServerLevel level, Map<Couple<RedstoneLinkNetworkHandler.Frequency>, VirtualLink> from,
                        VirtualLink link) {
        // transmitted is zeroed before the handler removes the link, and alive is cleared last, so
        // the link reports no signal and ignores callbacks from then on.
        from.remove(link.key);
        link.transmitted = 0;
        handler().removeFromNetwork(level, link);
        link.alive = false;
    }

    /** Every virtual transmitter this computer holds, for diagnostics: {freq1, freq2, strength, scope}. */
    @LuaFunction(mainThread = true)
    public final List<List<Object>> getActiveSignals() {
        List<List<Object>> out = new ArrayList<>();
        for (VirtualLink link : transmitters.values())
            out.add(List.of(frequencyToLua(link.key.getFirst()), frequencyToLua(link.key.getSecond()),
                    link.transmitted, link.scope.luaName()));
        return out;
    }

    /** The strongest signal currently on a network, as this computer sees it. */
    @LuaFunction(mainThread = true)
    public final int getLinkSignal(IArguments args) throws LuaException {
        ServerLevel level = level();
        Couple<RedstoneLinkNetworkHandler.Frequency> key = key(args, 0);
        Scope scope = scope(args.optString(2));
        // In ship scope, a computer that is not on a ship gets an error rather than 0.
        requireShip(level, scope);
        return signal(level, key, scope);
    }

    /**
     * Start watching a network; every change of its strength arrives as
     * {@code redstone_link(frequency1, frequency2, strength)}. Returns the current strength.
     * Re-listening the same network with the same scope keeps the existing listener.
     */
    @LuaFunction(mainThread = true)
    public final int listen(IArguments args) throws LuaException {
        ServerLevel level = level();
        Couple<RedstoneLinkNetworkHandler.Frequency> key = key(args, 0);
        Scope scope = scope(args.optString(2));
        requireShip(level, scope);
        VirtualLink existing = listeners.get(key);
        if (existing != null) {
            // Same scope returns the cached value without recomputing; a different scope replaces
            // the listener.
            if (existing.scope == scope) return existing.received;
            remove(level, listeners, existing);
        }
        if (listeners.size() >= MAX_LINKS) throw new LuaException("Too many listeners on this computer (max " + MAX_LINKS + ")");
        VirtualLink link = new VirtualLink(key, scope, true);
        // received is primed before registration, so the first event fires only on a real change
        // from the returned value.
        link.received = signal(level, key, scope);
        listeners.put(key, link);
        handler().addToNetwork(level, link);
        return link.received;
    }

    @LuaFunction(mainThread = true)
    public final boolean unlisten(IArguments args) throws LuaException {
        ServerLevel level = level();
        // Matches by frequency pair only, whatever the scope, and leaves transmitters untouched.
        VirtualLink link = listeners.get(key(args, 0));
        if (link == null) return false;
        remove(level, listeners, link);
        return true;
    }

    /** Inspect every frequency network without listening first: {freq1, freq2, strength} lists. */
    @LuaFunction(mainThread = true)
    public final List<List<Object>> scan(Optional<String> scopeName) throws LuaException {
        ServerLevel level = level();
        Scope scope = scope(scopeName);
        requireShip(level, scope);
        List<List<Object>> out = new ArrayList<>();
        int examined = 0;
        for (Couple<RedstoneLinkNetworkHandler.Frequency> key : handler().networksIn(level).keySet()) {
            // The cap counts every network examined, including silent ones; only networks with
            // strength above 0 are returned.
            if (++examined > MAX_SCAN_NETWORKS) break;
            int strength = signal(level, key, scope);
            if (strength > 0)
                out.add(List.of(frequencyToLua(key.getFirst()), frequencyToLua(key.getSecond()), strength));
        }
        return out;
    }

    @LuaFunction(mainThread = true)
    public final int getRange() {
        return ShipScopedLinks.linkRange();
    }

    /** Drop every transmitter and listener this computer holds. */
    @LuaFunction(mainThread = true)
    public final void clearAll() {
        clear();
    }

    /**
     * Does nothing if no Lua call has set linkLevel yet. Values are copied because remove changes
     * the maps during iteration.
     */
    private void clear() {
        ServerLevel level = linkLevel;
        if (level != null) {
            for (VirtualLink link : List.copyOf(transmitters.values())) remove(level, transmitters, link);
            for (VirtualLink link : List.copyOf(listeners.values())) remove(level, listeners, link);
        }
    }
}
