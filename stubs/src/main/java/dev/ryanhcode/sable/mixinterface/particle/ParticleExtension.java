// Stand-in for Sable's ParticleExtension (not the real interface): the sub-level a particle rides.
package dev.ryanhcode.sable.mixinterface.particle;

import dev.ryanhcode.sable.sublevel.SubLevel;

public interface ParticleExtension {
    SubLevel sable$getTrackingSubLevel();
}
