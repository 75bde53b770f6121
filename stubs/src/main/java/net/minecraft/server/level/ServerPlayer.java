// Stand-in for Minecraft 1.21.1: a player on the server: stats, messages and menus.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<Component> receivedMessages = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    public List<Component> getReceivedMessages() {
        return receivedMessages;
    }

    /**
     * Opens the provider's menu; when this player is the client's, the client makes its own menu
     * and screen, and each broadcast copies the data slots to it as the game sends them, in 16 bits.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // Replaces any open menu without closing it, whereas the game's openMenu first closes any
        // menu other than the inventory's.
        containerMenu = menu;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getConnection() != null && minecraft.getConnection().getServerPlayer() == this) {
            minecraft.getConnection().handleOpenScreen(menu.getType(), menu.containerId, provider.getDisplayName());
            menu.setSynchronizer((changed, id, value) -> {
                AbstractContainerMenu clientMenu = minecraft.player.containerMenu;
                if (clientMenu != null && clientMenu.containerId == changed.containerId) {
                    clientMenu.setData(id, (short) value);
                }
            });
        }
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (isDeadOrDying()) {
            stats.increment(Stats.CUSTOM.get(Stats.DEATHS), 1);
        }
    }

    @Override
    public void tick() {
        super.tick();
        stats.increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }
}
