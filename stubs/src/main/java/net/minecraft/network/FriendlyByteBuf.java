// Stand-in for Minecraft 1.21.1: a byte buffer that payload codecs write to and read from.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Only doubles can be written and read here; the game's buffer wraps a Netty ByteBuf with many
 * value types.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeDouble(double value) {
        if (writerIndex + Double.BYTES > bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        ByteBuffer.wrap(bytes, writerIndex, Double.BYTES).putDouble(value);
        writerIndex += Double.BYTES;
        return this;
    }

    public double readDouble() {
        if (readerIndex + Double.BYTES > writerIndex) {
            throw new IndexOutOfBoundsException("Read past the written bytes");
        }
        double value = ByteBuffer.wrap(bytes, readerIndex, Double.BYTES).getDouble();
        readerIndex += Double.BYTES;
        return value;
    }
}
