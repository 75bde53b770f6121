/*
 * Static getter for an entity's critical strike bonus damage attribute; it applies no damage
 * itself.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class CriticalStrikeBonusDamageHandler {
    private CriticalStrikeBonusDamageHandler() {
    }

    public static double getBonusDamage(LivingEntity entity) {
        if (entity == null) {
            return 0.0D;
        }

        AttributeInstance instance = entity.getAttribute(AttributeInit.CRITICAL_STRIKE_BONUS_DAMAGE);
        // A null entity or a missing attribute gives 0, and negative values are raised to 0, so
        // the result is never below 0.
        return instance != null ? Math.max(0.0D, instance.getValue()) : 0.0D;
    }
}
