// Stand-in for Minecraft 1.21.1: the partial tick of a frame.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
