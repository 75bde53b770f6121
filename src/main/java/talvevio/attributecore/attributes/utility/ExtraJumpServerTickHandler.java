/*
 * Forwards each server player's end-of-tick to ExtraJumpHandler.tickPlayer, which resets the
 * air-jump count once the player lands; client-side player instances fail the type check and are
 * skipped.
 */
package talvevio.attributecore.attributes.utility;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ExtraJumpServerTickHandler {

    private ExtraJumpServerTickHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ExtraJumpHandler.tickPlayer(player);
    }
}
