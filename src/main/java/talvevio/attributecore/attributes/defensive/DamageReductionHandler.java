/*
 * Applies the general damage reduction attribute as a last multiplier on incoming damage. It runs
 * at lowest priority, so it acts on whatever amount the other reduction handlers leave.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class DamageReductionHandler {
   private DamageReductionHandler() {
   }

   @SubscribeEvent(
      priority = EventPriority.LOWEST
   )
   public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
      if (!event.isCanceled()) {
         LivingEntity target = event.getEntity();
         float incomingDamage = event.getAmount();
         if (!(incomingDamage <= 0.0F)) {
            double effectiveReduction = Math.max(0.0, getDamageReduction(target));
            if (!(effectiveReduction <= 0.0)) {
               // For example, 8 damage with reduction 0.25 gives 8 × 0.75 = 6. A reduction above 1
               // makes the product negative, and the next line floors it to 0.
               float finalDamage = (float)(incomingDamage * (1.0 - effectiveReduction));
               event.setAmount(Math.max(0.0F, finalDamage));
            }
         }
      }
   }

   private static double getDamageReduction(LivingEntity entity) {
      AttributeInstance instance = entity.getAttribute(AttributeInit.DAMAGE_REDUCTION);
      return instance != null ? instance.getValue() : 0.0;
   }
}
