// Stand-in for Minecraft 1.21.1: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent SHIELD_BLOCK = new SoundEvent(ResourceLocation.withDefaultNamespace("item.shield.block"));
    public static final SoundEvent PLAYER_ATTACK_CRIT = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.player.attack.crit"));

    private SoundEvents() {
    }
}
