// Stand-in for Minecraft 1.21.1: the server's level; each tick advances time and ticks every entity with NeoForge's tick events.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.util.List;
import java.util.UUID;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, RegistryAccess registryAccess) {
        super(false, registryAccess);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Null when no entity with that id is in this level. */
    public Entity getEntity(UUID id) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(id) && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Ignores every argument, sends nothing and returns 0, whereas the game sends the particles to
     * each player in range and returns how many it sent to.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    public void tick() {
        gameTime++;
        dayTime++;
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) {
                continue;
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            }
            entity.tick();
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
