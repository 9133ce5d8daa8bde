// Stand-in for FML's FMLEnvironment (not the real class): the side the loader runs as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Assignable here; FML's is final, fixed at launch.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
