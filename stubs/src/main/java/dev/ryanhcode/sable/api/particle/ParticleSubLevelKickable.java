// Stand-in for Sable's ParticleSubLevelKickable (not the real interface): a particle's tracking preferences.
package dev.ryanhcode.sable.api.particle;

public interface ParticleSubLevelKickable {
    boolean sable$shouldKickFromTracking();

    boolean sable$shouldCollideWithTrackingSubLevel();
}
