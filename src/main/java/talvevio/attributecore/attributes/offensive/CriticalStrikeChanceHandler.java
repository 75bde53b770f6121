/*
 * Static getter for an entity's critical strike chance attribute, never below 0.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class CriticalStrikeChanceHandler {
    private CriticalStrikeChanceHandler() {
    }

    public static double getChance(LivingEntity entity) {
        // There is no null check here, so the entity must be non-null, and the value is not capped
        // at 1.
        AttributeInstance instance = entity.getAttribute(AttributeInit.CRITICAL_STRIKE_CHANCE);
        return instance != null ? Math.max(0.0D, instance.getValue()) : 0.0D;
    }
}
