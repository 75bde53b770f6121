// Stand-in for Minecraft 1.21.1: the players on the server.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /** Null for a player who is not online. */
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
