// Stand-in for Minecraft 1.21.1: a mob with a target and an experience reward.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /**
     * This leaves out ATTACK_KNOCKBACK, which Minecraft's version also adds.
     */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    protected int getExperienceReward() {
        return xpReward;
    }
}
