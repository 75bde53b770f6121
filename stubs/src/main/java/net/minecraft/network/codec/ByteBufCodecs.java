// Stand-in for Minecraft 1.21.1: codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Defines only DOUBLE, of the game's many codecs.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Double> DOUBLE = new StreamCodec<>() {
        @Override
        public Double decode(FriendlyByteBuf buffer) {
            return buffer.readDouble();
        }

        @Override
        public void encode(FriendlyByteBuf buffer, Double value) {
            buffer.writeDouble(value);
        }
    };

    private ByteBufCodecs() {
    }
}
