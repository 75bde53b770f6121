// Stand-in for Minecraft 1.21.1: the custom statistics the mod reads.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation DEATHS = ResourceLocation.withDefaultNamespace("deaths");
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");

    private Stats() {
    }
}
