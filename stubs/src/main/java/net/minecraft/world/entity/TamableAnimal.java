// Stand-in for Minecraft 1.21.1: an animal a player can tame; its owner is found among the level's players.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class TamableAnimal extends Mob implements OwnableEntity {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public LivingEntity getOwner() {
        return ownerUUID == null ? null : level().getPlayerByUUID(ownerUUID);
    }
}
