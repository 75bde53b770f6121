/*
 * Carries a current and a maximum shield value as two doubles and hands them to ClientShieldData
 * when handled. The composite codec writes currentShield then maxShield and decodes by calling the
 * constructor with them in that same order, so the accessor order and the constructor parameters
 * must stay aligned.
 */
package talvevio.attributecore.network.packets;

import talvevio.attributecore.client.ClientShieldData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ShieldSyncPacket implements CustomPacketPayload {
    public static final Type<ShieldSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("attributecore", "shield_sync"));
    public static final StreamCodec<FriendlyByteBuf, ShieldSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, ShieldSyncPacket::currentShield,
            ByteBufCodecs.DOUBLE, ShieldSyncPacket::maxShield,
            ShieldSyncPacket::new
    );

    private final double currentShield;
    private final double maxShield;

    public ShieldSyncPacket(double currentShield, double maxShield) {
        this.currentShield = currentShield;
        this.maxShield = maxShield;
    }

    public double currentShield() {
        return this.currentShield;
    }

    public double maxShield() {
        return this.maxShield;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ShieldSyncPacket packet, IPayloadContext context) {
        // Set through the queued task rather than directly, so the update lands on the main
        // thread; both values are replaced together in a single call.
        context.enqueueWork(() -> ClientShieldData.setShield(packet.currentShield(), packet.maxShield()));
    }
}
