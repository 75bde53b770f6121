/*
 * Adds a listener on the mod bus that registers the three payloads when NeoForge fires
 * RegisterPayloadHandlersEvent; register must be called with the mod event bus before that event
 * runs. Each payload is registered with its type, stream codec and handler. sendToPlayer passes a
 * payload to PacketDistributor for a server-to-client send.
 */
package talvevio.attributecore.network;

import talvevio.attributecore.network.packets.ExtraJumpPacket;
import talvevio.attributecore.network.packets.OpenAttributeScreenPacket;
import talvevio.attributecore.network.packets.ShieldSyncPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads: extra jump and open screen go to the server, shield sync to the
 * client.
 */
public final class ModNetwork {
    /**
     * One version string shared by every payload registered below.
     */
    private static final String PROTOCOL_VERSION = "1";

    private ModNetwork() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModNetwork::onRegisterPayloadHandlers);
    }

    private static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // playToServer payloads are decoded and handled on the server, while playToClient ones are
        // handled on the client.
        registrar.playToServer(ExtraJumpPacket.TYPE, ExtraJumpPacket.STREAM_CODEC, ExtraJumpPacket::handle);
        registrar.playToServer(OpenAttributeScreenPacket.TYPE, OpenAttributeScreenPacket.STREAM_CODEC, OpenAttributeScreenPacket::handle);
        registrar.playToClient(ShieldSyncPacket.TYPE, ShieldSyncPacket.STREAM_CODEC, ShieldSyncPacket::handle);
    }

    public static void sendToPlayer(CustomPacketPayload payload, ServerPlayer player) {
        // Only meaningful for payloads registered for the client direction, such as
        // ShieldSyncPacket.
        PacketDistributor.sendToPlayer(player, payload);
    }
}
