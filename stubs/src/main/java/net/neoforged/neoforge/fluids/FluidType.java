// Stand-in for NeoForge's FluidType (not the real class): a fluid's shared properties, registered by id.
package net.neoforged.neoforge.fluids;

public class FluidType {
    /**
     * The properties are ignored here, unlike in NeoForge.
     */
    public FluidType(Properties properties) {
    }

    public static final class Properties {
        public static Properties create() {
            return new Properties();
        }
    }
}
