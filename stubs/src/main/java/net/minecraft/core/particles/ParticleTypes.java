// Stand-in for Minecraft 1.21.1: particle types.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions CRIT = new ParticleOptions() {
    };

    private ParticleTypes() {
    }
}
