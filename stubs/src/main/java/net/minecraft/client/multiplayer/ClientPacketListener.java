// Stand-in for Minecraft 1.21.1: the client's connection to the integrated server's player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.PacketDistributor;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    public void send(CustomPacketPayload payload) {
        // Hands the payload straight to PacketDistributor.deliver for the server player, with no
        // network connection.
        PacketDistributor.deliver(payload, serverPlayer, true);
    }

    public void handleOpenScreen(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, Minecraft.getInstance(), containerId, title);
    }
}
