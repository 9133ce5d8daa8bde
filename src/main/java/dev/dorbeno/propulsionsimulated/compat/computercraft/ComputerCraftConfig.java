/*
 * Builds the config tree for the CC:Tweaked integration and answers, per class, whether an API, a
 * peripheral or one of its Lua methods is switched on. GROUPS lists every API and peripheral with
 * its toggleable method names. define walks GROUPS twice through defineSection, once for APIs and
 * once for peripherals, and each pass stores the created BooleanValues in TOGGLES. isEnabled and
 * isMethodEnabled look TOGGLES up by Class.getName, so they only find classes whose name equals
 * PACKAGE_PREFIX plus a group's className. Until define has run, TOGGLES is empty and both queries
 * return true.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Per-API / per-peripheral / per-method toggles for the ComputerCraft integration. Toggles are keyed by the
 * fully-qualified class name of the API or peripheral, so the classes themselves are never referenced here.
 */
public final class ComputerCraftConfig {
    /**
     * Prepended to each group's className to form the key matched against Class.getName(), so a
     * class outside this exact package finds no entry and counts as enabled.
     */
    private static final String PACKAGE_PREFIX = "dev.dorbeno.propulsionsimulated.compat.computercraft.";
    /**
     * Methods shared by every thruster group except rcs_thruster, which lists its own; each group
     * appends its extra lists to this one with join.
     */
    private static final List<String> THRUSTER_BASE = List.of("setThrustPN", "toggleVectorCore", "setVectorCoreEnabled",
            "isVectorCoreEnabled", "getMaxThrustPN", "getObstructionEfficiency");
    /**
     * THRUSTER_BASE followed by the vector-steering methods, in order, since list order becomes
     * the key order under each group's methods section.
     */
    private static final List<String> VECTOR_BASE = join(THRUSTER_BASE,
            List.of("getVectorX", "getVectorY", "getTargetVectorX", "getTargetVectorY", "setVectorX",
            "setVectorY", "setVector", "setThrust", "setThrustNormalized", "setPower", "setPowerNormalized",
            "getThrust", "getPower"));
    /**
     * Fluid handler names appended for the fluid-fed groups thruster, liquid_vector_thruster and
     * rcs_thruster.
     */
    private static final List<String> FLUID = List.of("tanks", "pushFluid", "pullFluid");

    /** One global API or block peripheral together with the Lua methods that can be toggled. */
    public record Group(boolean api, String name, String className, List<String> methods) {}

    /**
     * Each name becomes a config section and each className a TOGGLES key, and declaration order
     * sets section order; for example thruster gets 6 base methods, 8 extra and 3 fluid, so 17
     * method toggles.
     */
    public static final List<Group> GROUPS = List.of(api("ship", "ShipAPI", "getComputerAxes", "isOnShip",
            "getId", "getName", "getPosition", "getComputerPosition", "getMass", "getInertiaTensor", "getVelocity",
            "getAirVelocity", "getAngularVelocity", "getGravity", "getEuler", "getOrientation", "getState"),
            api("thrusters", "ThrustersAPI", "list", "get", "getNetForce", "getNetTorque", "setThrust", "setThrottle",
            "setAll", "setVector", "setVectorCores", "release", "allocate"),
            api("links", "LinksAPI", "sendLinkSignal", "sendLinkSignals", "getActiveSignals", "getLinkSignal", "listen",
            "unlisten", "scan", "getRange", "clearAll"),
            peripheral("thruster", "ThrusterPeripheral",
            join(THRUSTER_BASE,
            List.of("getObstruction", "setPower", "setPowerNormalized", "getPower", "getCurrentThrustPN",
            "getAirflowMs", "getFuelAmountMb", "getFuelCapacityMb"), FLUID)),
            peripheral("solid_fuel_thruster", "SolidFuelThrusterPeripheral",
            join(THRUSTER_BASE,
            List.of("getObstruction", "setPower", "setPowerNormalized", "getPower", "getCurrentThrustPN",
            "getAirflowMs", "getFuelItem", "getBurnTimeRemaining", "isBurning", "list", "pushItems", "pullItems"))),
            peripheral("ion_thruster", "IonThrusterPeripheral",
            join(THRUSTER_BASE,
            List.of("getObstruction", "setPower", "setPowerNormalized", "getPower", "getCurrentThrustPN",
            "getAirflowMs", "getEnergyAmountFe", "getEnergyCapacityFe"))),
            peripheral("creative_thruster", "CreativeThrusterPeripheral",
            join(THRUSTER_BASE,
            List.of("getObstruction", "setPower", "setPowerNormalized", "getPower", "setThrustConfig",
            "getThrustConfig", "getTargetThrustPN", "getCurrentThrustPN", "getAirflowMs"))),
            peripheral("vector_thruster", "VectorThrusterPeripheral", VECTOR_BASE),
            peripheral("liquid_vector_thruster", "LiquidVectorThrusterPeripheral",
            join(VECTOR_BASE, FLUID)),
            peripheral("creative_vector_thruster", "CreativeVectorThrusterPeripheral",
            join(VECTOR_BASE,
            List.of("setThrustOutput", "clearThrustOutput", "getMaxThrustOutputPn", "isCustomThrustOutputActive"))),
            peripheral("rcs_thruster", "RcsThrusterPeripheral",
            join(List.of("getNozzleCount", "setNozzlePower", "setNozzlePowerNormalized",
            "setNozzleThrustPN", "getNozzlePower", "getNozzleThrustPN", "getCurrentThrustPN", "getMaxThrustPN",
            "toggleVectorCore", "setVectorCoreEnabled", "isVectorCoreEnabled", "isBoosted", "getFuelAmountMb",
            "getFuelCapacityMb"), FLUID)),
            peripheral("lidar", "LidarPeripheral",
            List.of("getMaxRange", "getMaxAngle", "getDirection", "getMaxScanRays", "raycast", "scan")),
            peripheral("hydropump", "HydropumpPeripheral",
            List.of("getPumpingSpeed", "setPumpingSpeed", "getMaxPumpingSpeed")),
            peripheral("stirling_engine", "StirlingEnginePeripheral", List.of("getRpm", "setSpeed", "setActive")),
            peripheral("coral_generator", "CoralGeneratorPeripheral",
            List.of("getCoralAmountMb", "getCoralCapacityMb", "getEnergyAmountFe", "getEnergyCapacityFe")),
            peripheral("redstone_transmission", "RedstoneTransmissionPeripheral",
            List.of("getTransmissionMode", "setTransmissionMode", "getShiftLevel", "setShiftLevel")));

    /**
     * One group's enabled switch plus its per-method switches keyed by Lua method name, held in
     * definition order.
     */
    private record Toggles(ModConfigSpec.BooleanValue enabled, Map<String, ModConfigSpec.BooleanValue> methods) {}

    /** Toggles keyed by the fully-qualified class name of the API or peripheral. */
    private static final Map<String, Toggles> TOGGLES = new LinkedHashMap<>();

    private ComputerCraftConfig() {}

    /**
     * Wraps both sections in a computercraft section; the push here is matched by the pop at the
     * end so the caller's builder nesting is left unchanged.
     */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("CC:Tweaked integration. Disabled APIs and methods are hidden from Lua.",
                "Reboot computers (and reload the world for disabled peripherals) after changing these.")
                .push("computercraft");
        // APIs come first, giving paths such as computercraft.apis.ship.enabled and
        // computercraft.apis.ship.methods.getMass.
        defineSection(builder, true, "apis", "Global Lua APIs available on computers.");
        defineSection(builder, false, "peripherals",
                "Block peripherals. A disabled peripheral is treated by ComputerCraft like a block without one, so its generic inventory, fluid and energy methods may still appear.");
        builder.pop();
    }

    /**
     * Every GROUPS entry is visited in both passes but defined in only the pass whose api flag
     * matches, so each group appears under exactly one section.
     */
    private static void defineSection(ModConfigSpec.Builder builder, boolean api, String section, String comment) {
        builder.comment(comment).push(section);
        for (Group group : GROUPS) {
            if (group.api() != api) {
                continue;
            }
            builder.push(group.name());
            // The comment reads, for example, "Enable the lidar peripheral."; this switch and
            // every method toggle default to true.
            ModConfigSpec.BooleanValue enabled = builder.comment("Enable the " + group.name()
                    + (api ? " API." : " peripheral.")).define("enabled", true);
            Map<String, ModConfigSpec.BooleanValue> methods = new LinkedHashMap<>();
            builder.push("methods");
            for (String method : group.methods()) {
                // The returned handle is kept so later lookups read it directly instead of
                // resolving a config path.
                methods.put(method, builder.define(method, true));
            }
            // Closes methods; the next pop closes the group, returning the builder to the section
            // for the following group.
            builder.pop();
            builder.pop();
            // The key becomes, for example,
            // dev.dorbeno.propulsionsimulated.compat.computercraft.LidarPeripheral, which matches
            // that class's getName().
            TOGGLES.put(PACKAGE_PREFIX + group.className(), new Toggles(enabled, methods));
        }
        builder.pop();
    }

    /**
     * A class with no entry, including every class before define runs, counts as enabled.
     */
    public static boolean isEnabled(Class<?> type) {
        Toggles toggles = TOGGLES.get(type.getName());
        return toggles == null || get(toggles.enabled());
    }

    /**
     * Only method names listed in GROUPS can be switched off; an unknown class or an unlisted
     * method returns true. The group's own enabled switch is not consulted here.
     */
    public static boolean isMethodEnabled(Class<?> type, String method) {
        Toggles toggles = TOGGLES.get(type.getName());
        if (toggles == null) {
            return true;
        }
        ModConfigSpec.BooleanValue value = toggles.methods().get(method);
        return value == null || get(value);
    }

    /** Falls back to the default value while the config is not loaded yet. */
    private static boolean get(ModConfigSpec.BooleanValue value) {
        try {
            return value.get();
        } catch (IllegalStateException ignored) {
            // Reading before the config is loaded throws IllegalStateException, caught above;
            // getDefault then yields true, the default every toggle is defined with.
            return value.getDefault();
        }
    }

    /**
     * APIs write their methods inline as varargs; List.of rejects null names.
     */
    private static Group api(String name, String className, String... methods) {
        return new Group(true, name, className, List.of(methods));
    }

    /**
     * Peripherals take a prebuilt list so shared lists can be combined with join beforehand.
     */
    private static Group peripheral(String name, String className, List<String> methods) {
        return new Group(false, name, className, methods);
    }

    /**
     * Concatenates in argument order without removing duplicates and returns an unmodifiable copy
     * via List.copyOf.
     */
    @SafeVarargs
    private static List<String> join(List<String>... lists) {
        List<String> out = new ArrayList<>();
        for (List<String> list : lists) {
            out.addAll(list);
        }
        return List.copyOf(out);
    }
}
