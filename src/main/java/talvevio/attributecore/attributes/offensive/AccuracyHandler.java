/*
 * Static lookup of a player's accuracy attribute for other code to read; it subscribes to no
 * events and applies no effect itself.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public final class AccuracyHandler {
    private AccuracyHandler() {
    }

    public static double getAccuracy(Player player) {
        if (player == null) {
            return 0.0D;
        }

        // A null player or a missing attribute gives 0, and the value is not clamped, so negative
        // values pass through.
        AttributeInstance instance = player.getAttribute(AttributeInit.ACCURACY);
        return instance != null ? instance.getValue() : 0.0D;
    }
}
