// Stand-in for Minecraft 1.21.1: the base of every entity in a level.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean sprinting;
    private boolean removed;
    private int remainingFireTicks;
    public int tickCount;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public float fallDistance;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    /** NeoForge's per-entity data that mods keep their own values in. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public MobCategory getClassification(boolean forSpawnCount) {
        return type.getCategory();
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /**
     * This stub always returns 0, while Minecraft returns the entity's stored yaw.
     */
    public float getYRot() {
        return 0.0F;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    /** Whether the burning overlay is drawn on this entity. */
    public boolean displayFireAnimation() {
        return remainingFireTicks > 0;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * This only counts ticks and burns down fire time. Minecraft's Entity.tick also runs baseTick,
     * which handles fire damage, lava and water checks and more.
     */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }
}
