/*
 * Client-side wiring for the attribute screen and the shield overlay. registerKeys creates the key
 * mapping, registerScreens binds the attribute menu type to AttributeScreen, and the two
 * subscribed handlers run once per client tick and once per GUI frame. onClientTick reads
 * ModKeyBindings.ATTR_SCREEN, which stays null until registerKeys has run, so key registration
 * must happen before the first client tick. A key click only sends an OpenAttributeScreenPacket
 * request; the screen itself opens through the menu factory registered here.
 */
package talvevio.attributecore.client;

import talvevio.attributecore.client.gui.AttributeScreen;
import talvevio.attributecore.client.overlay.ShieldOverlay;
import talvevio.attributecore.init.ModMenus;
import talvevio.attributecore.menu.AttributeMenu;
import talvevio.attributecore.network.packets.OpenAttributeScreenPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-only subscriber, so none of these handlers are loaded on a dedicated server.
 * registerKeys and registerScreens listen on the mod bus, where AttributeCore adds them.
 */
@EventBusSubscriber(modid = "attributecore", value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        ModKeyBindings.register(event);
    }

    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The factory builds a new AttributeScreen from the menu, player inventory and title each
        // time a menu of this type opens.
        event.register(ModMenus.ATTRIBUTE_MENU.get(),
            (AttributeMenu menu, Inventory inv, Component title) ->
                new AttributeScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Sending needs a live connection, so the click loop is skipped while there is none.
        if (minecraft.getConnection() == null) return;
        // Each click of the attribute key asks the server to open the attribute menu.
        while (ModKeyBindings.ATTR_SCREEN.consumeClick()) {
            minecraft.getConnection().send(new OpenAttributeScreenPacket());
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        
        // The overlay gets the GUI-scaled window size so it can place itself in scaled
        // coordinates, along with the frame's partial tick.
        ShieldOverlay.render(
            event.getGuiGraphics(),
            event.getPartialTick().getGameTimeDeltaPartialTick(true),
            minecraft.getWindow().getGuiScaledWidth(),
            minecraft.getWindow().getGuiScaledHeight()
        );
    }
}
