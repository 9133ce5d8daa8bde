package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static dev.dorbeno.propulsionsimulated.compat.computercraft.LuaValues.matrix;
import static dev.dorbeno.propulsionsimulated.compat.computercraft.LuaValues.quaternion;
import static dev.dorbeno.propulsionsimulated.compat.computercraft.LuaValues.vector;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;

import dev.dorbeno.propulsionsimulated.compat.computercraft.LuaValues.Frame;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Global {@code ship.*} API: identity, pose and motion of the ship this computer sits on. Angles are in
 * degrees, angular velocity in degrees per second. Most methods throw when the computer is not on a ship.
 */
public class ShipAPI implements ILuaAPI {
    private final IComputerSystem computer;
    /** The computer block's facing is cached separately from the per-tick ship context. */
    @Nullable
    private BlockPos facingPos;
    @Nullable
    private Direction facing;
    private long facingTick;

    public ShipAPI(IComputerSystem computer) {
        this.computer = computer;
    }

    @Override public String[] getNames() {
        return new String[]{"ship"};
    }

    /**
     * A missing ship becomes a LuaException, which Lua sees as an error rather than nil.
     */
    private ShipContext ship() throws LuaException {
        ShipContext ship = ShipContext.of(computer);
        if (ship == null) throw new LuaException("This computer is not on a ship");
        return ship;
    }

    /* World by default; frame "local" rotates world vectors into ship space. */
    private static Map<String, Object> inFrame(ShipContext ship, Vector3d vector, Optional<String> frame) throws LuaException {
        // Only rotation is applied, because velocities and gravity are directions. Any frame
        // string is resolved by LuaValues.frame with WORLD as the default.
        return vector(LuaValues.frame(frame, Frame.WORLD) == Frame.LOCAL ? ship.rotateToLocal(vector) : vector);
    }

    /** The world position of the computer block's center. */
    private Vector3d computerPosition(ShipContext ship) {
        // For example, a block at plot (10, 64, -3) is sampled at (10.5, 64.5, -2.5) before the
        // pose moves it into the world.
        BlockPos pos = computer.getPosition();
        // The computer block's center.
        return ship.plotToWorld(new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
    }

    /**
     * The computer's right/up/forward axes from its horizontal facing, in ship space unless {@code frame} is
     * world. {@code null} when the block has no horizontal facing.
     */
    @Nullable private Map<String, Object> computerAxes(ShipContext ship, Frame frame) {
        Direction facing = facing();
        if (facing == null) return null;
        // Forward is the horizontal unit step of the facing. For NORTH it is (0, 0, -1), and
        // forward × up gives right = (1, 0, 0).
        Vector3d forward = new Vector3d(facing.getStepX(), 0, facing.getStepZ());
        Vector3d up = new Vector3d(0, 1, 0);
        Vector3d right = forward.cross(up, new Vector3d());
        // The axes start in ship space because the facing is read from the plot block state. Only
        // WORLD rotates them, and LOCAL returns them unchanged.
        if (frame == Frame.WORLD) {
            forward = ship.rotateToWorld(forward);
            up = ship.rotateToWorld(up);
            right = ship.rotateToWorld(right);
        }
        return Map.of("right", vector(right), "up", vector(up), "forward", vector(forward));
    }

    /** The computer block's facing, or {@code null} when the block is not HORIZONTAL_FACING. Re-read when the position changes or at most once a second. */
    @Nullable private Direction facing() {
        BlockPos pos = computer.getPosition();
        long now = computer.getLevel().getGameTime();
        // The first call always reads, because facingPos starts null. After that, the block state
        // is re-read when the computer moves or 20 game ticks have passed.
        if (!pos.equals(facingPos) || now - facingTick >= 20) {
            BlockState state = computer.getLevel().getBlockState(pos);
            facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : null;
            // An immutable copy is kept so a mutable position passed in cannot change the cached
            // key afterwards.
            facingPos = pos.immutable();
            facingTick = now;
        }
        return facing;
    }

    /**
     * The axes through the computer as seen in {@code frame} (world by default). {@code nil} when the
     * computer's block has no horizontal facing.
     */
    @LuaFunction(mainThread = true)
    public final Object getComputerAxes(Optional<String> frame) throws LuaException {
        // With no horizontal facing this returns null, which Lua receives as nil. Elsewhere a
        // missing ship still throws.
        return computerAxes(ship(), LuaValues.frame(frame, Frame.WORLD));
    }

    @LuaFunction(mainThread = true)
    public final boolean isOnShip() {
        // Unlike the other queries, this one never throws when the computer is not on a ship.
        return ShipContext.of(computer) != null;
    }

    @LuaFunction(mainThread = true)
    public final String getId() throws LuaException {
        return ship().subLevel.getUniqueId().toString();
    }

    @LuaFunction(mainThread = true)
    public final Object getName() throws LuaException {
        // This can be null, as getState's check shows, and Lua then receives nil.
        return ship().subLevel.getName();
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getPosition() throws LuaException {
        return vector(ship().centerOfMassWorld());
    }

    /** Where the computer block's center sits in the world. */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getComputerPosition() throws LuaException {
        return vector(computerPosition(ship()));
    }

    @LuaFunction(mainThread = true)
    public final double getMass() throws LuaException {
        // Returns 0 when there is no valid mass data instead of throwing. Use getInertiaTensor's
        // nil result to tell the cases apart.
        return ship().massOrZero();
    }

    /** The ship's inertia tensor, or {@code nil} when no valid mass data is available. */
    @LuaFunction(mainThread = true)
    public final Object getInertiaTensor() throws LuaException {
        ShipContext ship = ship();
        return ship.mass != null ? matrix(ship.mass.getInertiaTensor()) : null;
    }

    /** The center of mass's velocity, in the world frame by default. */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getVelocity(Optional<String> frame) throws LuaException {
        ShipContext ship = ship();
        return inFrame(ship, ship.velocityWorld(), frame);
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getAirVelocity(Optional<String> frame) throws LuaException {
        ShipContext ship = ship();
        return inFrame(ship, ship.airVelocityWorld(), frame);
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getAngularVelocity(Optional<String> frame) throws LuaException {
        ShipContext ship = ship();
        return inFrame(ship, ship.angularVelocityWorldDegrees(), frame);
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getGravity(Optional<String> frame) throws LuaException {
        ShipContext ship = ship();
        return inFrame(ship, ship.gravityWorld(), frame);
    }

    /** Heading (0-360), pitch and roll in degrees, as three return values. */
    @LuaFunction(mainThread = true)
    public final MethodResult getEuler() throws LuaException {
        double[] euler = ship().headingPitchRoll();
        // Returned as three separate Lua values, not as a table.
        return MethodResult.of(euler[0], euler[1], euler[2]);
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getOrientation() throws LuaException {
        return quaternion(ship().orientation);
    }

    /** One-stop snapshot of the whole pose and motion. */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getState() throws LuaException {
        // Every field comes from one ShipContext, so all values describe the same tick. Motion
        // vectors here are always in the world frame.
        ShipContext ship = ship();
        double[] euler = ship.headingPitchRoll();
        Map<String, Object> state = new HashMap<>();
        state.put("id", ship.subLevel.getUniqueId().toString());
        // Absent name, axes and inertia tensor are left out of the map, so they read as nil in
        // Lua.
        if (ship.subLevel.getName() != null) state.put("name", ship.subLevel.getName());
        state.put("position", vector(ship.centerOfMassWorld()));
        state.put("computerPosition", vector(computerPosition(ship)));
        Map<String, Object> axes = computerAxes(ship, Frame.WORLD);
        if (axes != null) state.put("computerAxes", axes);
        state.put("orientation", quaternion(ship.orientation));
        state.put("heading", euler[0]);
        state.put("pitch", euler[1]);
        state.put("roll", euler[2]);
        state.put("velocity", vector(ship.velocityWorld()));
        state.put("airVelocity", vector(ship.airVelocityWorld()));
        state.put("angularVelocity", vector(ship.angularVelocityWorldDegrees()));
        state.put("gravity", vector(ship.gravityWorld()));
        state.put("mass", ship.massOrZero());
        if (ship.mass != null) state.put("inertiaTensor", matrix(ship.mass.getInertiaTensor()));
        return state;
    }
}
