// Stand-in for Minecraft 1.21.1: a byte buffer with registry access, as game payloads use.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
