/*
 * Empty payload that asks for an extra jump; the unit codec writes no bytes and decodes to a fresh
 * instance. The handle method defers its work to the main thread through the payload context,
 * drops the request unless the sender is a ServerPlayer, logs it when debug mode is on, and passes
 * the player to ExtraJumpHandler.tryJump.
 */
package talvevio.attributecore.network.packets;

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
    public static final StreamCodec<RegistryFriendlyByteBuf, ExtraJumpPacket> STREAM_CODEC = StreamCodec.unit(new ExtraJumpPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ExtraJumpPacket packet, IPayloadContext context) {
        // Queued so that the player access in the handler runs on the main thread instead of the
        // network thread.
        context.enqueueWork(() -> {
            Player candidate = context.player();
            if (!(candidate instanceof ServerPlayer player)) {
                return;
            }

            if (AttributeCoreConfig.DEBUG_MODE.get()) {
                AttributeCore.LOGGER.info("SERVER: ExtraJumpPacket received, sender={}", player.getGameProfile().getName());
            }

            ExtraJumpHandler.tryJump(player);
        });
    }
}
