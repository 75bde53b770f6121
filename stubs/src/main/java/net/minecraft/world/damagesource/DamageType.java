// Stand-in for Minecraft 1.21.1: a kind of damage, as a damage_type data file describes it.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
