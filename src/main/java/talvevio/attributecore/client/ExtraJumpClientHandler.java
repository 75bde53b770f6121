/*
 * Sends ExtraJumpPacket to ask the server for an extra jump when the jump key is newly pressed
 * while airborne. Whether the key was down on the previous tick is kept in wasJumpDown.
 */
package talvevio.attributecore.client;

import talvevio.attributecore.network.packets.ExtraJumpPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = "attributecore")
public final class ExtraJumpClientHandler {
    private static boolean wasJumpDown = false;

    private ExtraJumpClientHandler() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // Creative or flight-capable players never send the packet. Because the state is reset
        // here, a key still held when leaving that mode counts as a new press on the next tick.
        if (player.isCreative() || player.getAbilities().mayfly) {
            wasJumpDown = false;
            return;
        }

        boolean jumpDown = mc.options.keyJump.isDown();
        boolean justPressed = jumpDown && !wasJumpDown;

        // Holding jump fires once: the first tick sees down=true and previous=false, and later
        // held ticks do not. The y < 0.08 check blocks sending while still rising faster than
        // that.
        if (justPressed && !player.onGround() && player.getDeltaMovement().y < 0.08) {
            if (mc.getConnection() != null) {
                mc.getConnection().send(new ExtraJumpPacket());
            }
        }

        wasJumpDown = jumpDown;
    }
}
