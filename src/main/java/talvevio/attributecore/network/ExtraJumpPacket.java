/*
 * Lets a client ask the server for an extra jump. The payload has no fields, so its codec writes
 * no bytes. On receipt, the handler queues its work, acts only when the sender is a ServerPlayer,
 * logs in debug mode, and leaves ExtraJumpHandler.tryJump to decide whether the jump happens.
 */
package talvevio.attributecore.network;

import talvevio.attributecore.AttributeCore;
import talvevio.attributecore.attributes.utility.ExtraJumpHandler;
import talvevio.attributecore.config.AttributeCoreConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ExtraJumpPacket() implements CustomPacketPayload {
    public static final Type<ExtraJumpPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("attributecore", "extra_jump"));
    /**
     * StreamCodec.unit encodes nothing, and each decode yields this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExtraJumpPacket> STREAM_CODEC = StreamCodec.unit(new ExtraJumpPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ExtraJumpPacket packet, IPayloadContext context) {
        // enqueueWork runs the body on the game thread rather than the network thread, where the
        // player's state is changed.
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            // Any other player type, as on the client side, makes the packet a no-op.
            if (contextPlayer instanceof ServerPlayer player) {
                if (AttributeCoreConfig.DEBUG_MODE.get())
                    AttributeCore.LOGGER.info("SERVER: ExtraJumpPacket received, sender={}",
                            player.getGameProfile().getName());
                ExtraJumpHandler.tryJump(player);
            }
        });
    }
}
