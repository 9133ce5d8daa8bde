/*
 * Builds two config specs once, in the static initializer, and keeps each entry as a static handle
 * that game code reads. Entries go into push/pop sections, so their paths nest, for example
 * hydropump.maxPumpingSpeedMb. The item switches come from PropulsionItemToggles, and
 * ComputerCraftConfig adds its own entries to the same common builder before it is built. The
 * public readers go through orDefault, so they can be called before the config file has loaded.
 */
package dev.dorbeno.propulsionsimulated;

import dev.dorbeno.propulsionsimulated.compat.computercraft.ComputerCraftConfig;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItemToggles;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON holds every gameplay value, including those the client reads; CLIENT holds the
 * rendering and debug switches.
 */
public final class PropulsionConfig {
    public static final ModConfigSpec COMMON_SPEC;
    public static final ModConfigSpec CLIENT_SPEC;

    public static final ModConfigSpec.BooleanValue DISABLE_WORLDGEN;
    public static final ModConfigSpec.BooleanValue BURNERS_HEAT_STEAM_ENGINES;
    public static final ModConfigSpec.BooleanValue BURNERS_SUPERHEAT_STEAM_ENGINES;
    public static final ModConfigSpec.IntValue HYDROPUMP_FE_PER_TICK_AT_MAX_SPEED;
    public static final ModConfigSpec.IntValue HYDROPUMP_ENERGY_CAPACITY_FE;
    public static final ModConfigSpec.IntValue HYDROPUMP_MAX_PUMPING_SPEED_MB;
    public static final ModConfigSpec.IntValue ION_THRUSTER_ENERGY_CAPACITY_FE;
    public static final ModConfigSpec.DoubleValue SINGLE_RCS_THRUST;
    public static final ModConfigSpec.DoubleValue RCS_THRUST;
    public static final ModConfigSpec.DoubleValue RCS_HYDRAZINE_THRUST_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue VECTOR_CORE_OUTPUT_PN;
    public static final ModConfigSpec.DoubleValue NOZZLE_OFFSET_FROM_CENTER;
    public static final ModConfigSpec.DoubleValue THRUST_UNITS_PER_PN;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> THRUSTER_DYES;

    public static final ModConfigSpec.BooleanValue DEBUG_LIDAR;
    public static final ModConfigSpec.BooleanValue DISABLE_PARTICLE_PHYSICS;
    public static final ModConfigSpec.BooleanValue DISABLE_PARTICLE_PLUME_CURVING;
    public static final ModConfigSpec.BooleanValue SHADER_PLUMES;
    public static final ModConfigSpec.BooleanValue VEIL_LIGHT;

    /** One switch per item path, keyed by path; every path is in the createpropulsion namespace. */
    private static final Map<String, ModConfigSpec.BooleanValue> ITEM_TOGGLES = new LinkedHashMap<>();

    /**
     * Default list for the dye setting: sixteen colour names, each mapped to an id such as
     * "minecraft:light_blue_dye".
     */
    private static final List<String> VANILLA_DYES = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime",
            "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black").stream()
            .map(color -> "minecraft:" + color + "_dye").toList();

    static {
        ModConfigSpec.Builder common = new ModConfigSpec.Builder();
        // Every push needs a matching pop before the next section starts, or the entries that
        // follow nest one level too deep.
        common.push("worldgen");
        DISABLE_WORLDGEN = common.comment("Stops this mod's world generation.").define("disableWorldgen", false);
        common.pop();

        common.push("burners");
        BURNERS_HEAT_STEAM_ENGINES = common.comment("Lit burners heat Create steam engines.")
                .define("heatSteamEngines", true);
        BURNERS_SUPERHEAT_STEAM_ENGINES = common.comment("Seething burners superheat steam engines.")
                .define("superheatSteamEngines", false);
        common.pop();

        common.push("hydropump");
        HYDROPUMP_FE_PER_TICK_AT_MAX_SPEED = common.comment("Energy drawn per tick at the maximum pumping speed.")
                .defineInRange("fePerTickAtMaxSpeed", 10, 1, 1_000_000);
        // Has no comment of its own; the range is 1 to 100 million FE and the default is 10,000.
        HYDROPUMP_ENERGY_CAPACITY_FE = common.defineInRange("energyCapacityFe", 10_000, 1, 100_000_000);
        HYDROPUMP_MAX_PUMPING_SPEED_MB = common.comment("Maximum pumping speed in mB per 20 ticks.")
                .defineInRange("maxPumpingSpeedMb", 2000, 2, 1_000_000);
        common.pop();

        common.push("thrusters");
        ION_THRUSTER_ENERGY_CAPACITY_FE = common.defineInRange("ionThrusterEnergyCapacityFe", 100_000, 1, 100_000_000);
        SINGLE_RCS_THRUST = common.comment("Thrust of a single RCS nozzle, in PN.").defineInRange("singleRcsThrust", 1000.0, 0.0, 1.0E9);
        RCS_THRUST = common.comment("Thrust of each nozzle of a full RCS, in PN.").defineInRange("rcsThrust", 2000.0, 0.0, 1.0E9);
        // The lower bound of 1.0 keeps the multiplier from ever reducing thrust.
        RCS_HYDRAZINE_THRUST_MULTIPLIER = common.defineInRange("rcsHydrazineThrustMultiplier", 1.5, 1.0, 100.0);
        NOZZLE_OFFSET_FROM_CENTER = common.comment("Distance from a thruster's centre to the point its force acts at.")
                .defineInRange("nozzleOffsetFromCenter", 0.5, 0.0, 16.0);
        // The lower bound of 0.001 keeps this value above zero.
        THRUST_UNITS_PER_PN = common.comment("Raw thrust units in one PN.").defineInRange("thrustUnitsPerPn", 1000.0, 1.0E-3, 1.0E9);
        // The default is VANILLA_DYES, new list elements start as white dye, and the validator
        // accepts any string.
        THRUSTER_DYES = common.comment("Items that dye a thruster's plume.")
                .defineList("dyes", VANILLA_DYES, () -> "minecraft:white_dye", id -> id instanceof String);
        common.pop();

        common.push("vectorCore");
        VECTOR_CORE_OUTPUT_PN = common.comment("Thrust a vector core is rated for, in PN.")
                .defineInRange("ratedOutputPn", 5000.0, 1.0, 1.0E9);
        common.pop();

        // The comment is attached before push, so it labels the items section itself.
        common.comment("Disabled items lose their recipes.").push("items");
        // Each collected path becomes a boolean named after it, on by default. These entries must
        // all exist before build, because a spec's entries are fixed once it is built.
        for (String path : PropulsionItemToggles.collectItemPaths()) {
            ITEM_TOGGLES.put(path, common.define(path, true));
        }
        common.pop();

        // Must come before build so the ComputerCraft entries become part of COMMON_SPEC.
        ComputerCraftConfig.define(common);
        COMMON_SPEC = common.build();

        // The client spec has no sections, so its entries sit at top level.
        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        DEBUG_LIDAR = client.comment("Shows the rays lidars cast (needs permission level 2).").define("debugLidar", false);
        DISABLE_PARTICLE_PHYSICS = client.define("disableParticlePhysics", false);
        DISABLE_PARTICLE_PLUME_CURVING = client.define("disableParticlePlumeCurving", false);
        SHADER_PLUMES = client.comment("Shader plumes instead of particle plumes.").define("shaderPlumes", true);
        VEIL_LIGHT = client.comment("Plumes light their surroundings through Veil.").define("veilLight", true);
        CLIENT_SPEC = client.build();
    }

    private PropulsionConfig() {
    }

    /** Items of other mods, items without a switch, and everything before the config loads count as enabled. */
    public static boolean isItemEnabled(ResourceLocation itemId) {
        // Only the path is used for the lookup, so the namespace check below is what keeps other
        // mods' items with the same path from being affected.
        ModConfigSpec.BooleanValue toggle = ITEM_TOGGLES.get(itemId.getPath());
        // For example, "minecraft:stone" is enabled because of its namespace, and a
        // createpropulsion item whose switch is false is disabled.
        return !"createpropulsion".equals(itemId.getNamespace()) || toggle == null || orDefault(toggle);
    }

    public static boolean isDyeConfigured(String itemId) {
        // The check is an exact string match against the configured ids, such as
        // "minecraft:red_dye".
        return orDefault(THRUSTER_DYES).contains(itemId);
    }

    public static double getThrustUnitsPerPnOrDefault() {
        return orDefault(THRUST_UNITS_PER_PN);
    }

    public static boolean useShaderPlumes() {
        return orDefault(SHADER_PLUMES);
    }

    public static boolean useVeilLight() {
        return orDefault(VEIL_LIGHT);
    }

    /** The declared default stands in while the config is not loaded. */
    private static <T> T orDefault(ModConfigSpec.ConfigValue<T> value) {
        // Only IllegalStateException is caught; any other failure from get propagates to the
        // caller.
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }
}
