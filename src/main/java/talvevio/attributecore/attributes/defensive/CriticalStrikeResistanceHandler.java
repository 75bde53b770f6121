/*
 * Reads an entity's critical strike resistance value, falling back to 0 when the entity is null or
 * has no instance of that attribute, so callers need no checks of their own.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class CriticalStrikeResistanceHandler {
   private CriticalStrikeResistanceHandler() {
   }

   public static double getResistance(LivingEntity entity) {
      if (entity == null) {
         return 0.0;
      } else {
         AttributeInstance instance = entity.getAttribute(AttributeInit.CRITICAL_STRIKE_RESISTANCE);
         return instance != null ? instance.getValue() : 0.0;
      }
   }
}
