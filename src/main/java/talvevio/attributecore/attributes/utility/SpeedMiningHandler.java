/*
 * Raises a player's block breaking speed by multiplying the event's original speed by one plus the
 * speed mining attribute, with negative values treated as zero.
 */
package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "attributecore")
public final class SpeedMiningHandler {

    private SpeedMiningHandler() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        AttributeInstance speedMiningAttribute = event.getEntity().getAttribute(AttributeInit.SPEED_MINING);
        if (speedMiningAttribute == null) {
            return;
        }

        double bonus = Math.max(0.0D, speedMiningAttribute.getValue());
        if (bonus <= 0.0D) {
            return;
        }

        // An original speed of 4.0 with bonus 0.25 becomes 4.0 * 1.25 = 5.0.
        float multiplier = (float) (1.0D + bonus);
        event.setNewSpeed(event.getOriginalSpeed() * multiplier);
    }
}
