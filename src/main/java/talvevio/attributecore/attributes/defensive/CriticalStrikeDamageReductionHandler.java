/*
 * Reads an entity's critical strike damage reduction value for other code, returning 0 when the
 * entity is null or lacks the attribute.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class CriticalStrikeDamageReductionHandler {
   private CriticalStrikeDamageReductionHandler() {
   }

   public static double getReduction(LivingEntity entity) {
      if (entity == null) {
         return 0.0;
      } else {
         AttributeInstance instance = entity.getAttribute(AttributeInit.CRITICAL_STRIKE_DAMAGE_REDUCTION);
         return instance != null ? instance.getValue() : 0.0;
      }
   }
}
