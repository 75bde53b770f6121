// Stand-in for NeoForge 21.1: records each payload's codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayloadRegistrar {
    /** Every payload registered by any mod, by id. */
    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();

    /**
     * The version is kept in each registration but never compared here, unlike NeoForge, which
     * checks it against the other side when a connection is set up.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        if (REGISTERED.putIfAbsent(registration.type().id(), registration) != null) {
            throw new IllegalStateException("Duplicate payload " + registration.type().id());
        }
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer, String version) {
    }
}
