// Stand-in for Minecraft 1.21.1: the integrated server: one level and its player list.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.overworld = new ServerLevel(this, registryAccess);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Takes no argument and ticks only the overworld, whereas the game's tickServer takes a
     * BooleanSupplier.
     */
    public void tickServer() {
        overworld.tick();
    }
}
