/*
 * Scales every heal an entity receives by one plus its incoming healing value, so positive values
 * boost healing and negative values weaken it.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class IncomingHealingHandler {
   private IncomingHealingHandler() {
   }

   @SubscribeEvent
   public static void onLivingHeal(LivingHealEvent event) {
      LivingEntity entity = event.getEntity();
      float originalHealing = event.getAmount();
      if (!(originalHealing <= 0.0F)) {
         double incomingHealing = getIncomingHealing(entity);
         // A value of 0 leaves healing unchanged. For example, 4 healing at 0.25 becomes 5, at
         // −0.5 becomes 2, and at −1 or below the result is floored to 0.
         if (incomingHealing != 0.0) {
            float modifiedHealing = (float)(originalHealing * (1.0 + incomingHealing));
            event.setAmount(Math.max(0.0F, modifiedHealing));
         }
      }
   }

   private static double getIncomingHealing(LivingEntity entity) {
      AttributeInstance instance = entity.getAttribute(AttributeInit.INCOMING_HEALING);
      return instance != null ? instance.getValue() : 0.0;
   }
}
