/*
 * Empty payload asking the server to open the attribute screen. The handle method queues the work
 * onto the main thread and, for a server-side sender, opens an AttributeMenu under the
 * translatable title key. The server menu then fills its stat slots, while the client builds its
 * own copy through the factory registered in ModMenus.
 */
package talvevio.attributecore.network.packets;

import talvevio.attributecore.menu.AttributeMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenAttributeScreenPacket() implements CustomPacketPayload {
    public static final Type<OpenAttributeScreenPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("attributecore", "open_attribute_screen"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenAttributeScreenPacket> STREAM_CODEC =
            StreamCodec.unit(new OpenAttributeScreenPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenAttributeScreenPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                // The provider builds a new menu on each open, so every open starts with freshly
                // read stats.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (windowId, inventory, menuPlayer) -> new AttributeMenu(windowId, inventory),
                        Component.translatable("screen.attributecore.attributes")
                ));
            }
        });
    }
}
