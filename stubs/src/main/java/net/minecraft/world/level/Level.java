// Stand-in for Minecraft 1.21.1: a world: side, time, registries, damage sources and entities.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Level {
    private final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        // Always appends and reports success, with no duplicate check or refusal as the game can
        // make.
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Spectator players are included here, whereas the game's two-argument form leaves
            // them out.
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && player.getUUID().equals(id) && !player.isRemoved()) {
                return player;
            }
        }
        return null;
    }

    /**
     * Both playSound overloads do nothing in this stub.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
