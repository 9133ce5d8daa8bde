// Stand-in for FML's ModConfig (not the real class): a spec registered by a mod for one config type.
package net.neoforged.fml.config;

public record ModConfig(Type getType, IConfigSpec getSpec, String getModId) {
    public String getFileName() {
        return getModId + "-" + getType.name().toLowerCase() + ".toml";
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
