/*
 * Runs for each block screen-effect render and cancels only the FIRE overlay type, and only when a
 * player is present with Fire Resistance active. All other overlay types render as usual.
 */
package talvevio.attributecore.client;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;

/**
 * Hides the fire screen overlay when the player has Fire Resistance active.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class FireOverlayHandler {
    private FireOverlayHandler() {}

    @SubscribeEvent
    public static void onRenderBlockScreenEffect(RenderBlockScreenEffectEvent event) {
        Player player = event.getPlayer();
        // The null check comes before hasEffect, so a missing player skips cancellation instead of
        // failing.
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.FIRE
                && player != null
                && player.hasEffect(MobEffects.FIRE_RESISTANCE)) {
            event.setCanceled(true);
        }
    }
}
