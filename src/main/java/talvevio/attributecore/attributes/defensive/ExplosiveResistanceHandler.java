/*
 * Cuts damage from sources tagged as explosions by the target's explosive resistance, clamped to
 * 0–1. It runs at LOW priority, after normal-priority handlers and before the general damage
 * reduction.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class ExplosiveResistanceHandler {
   private ExplosiveResistanceHandler() {
   }

   @SubscribeEvent(
      priority = EventPriority.LOW
   )
   public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
      if (!event.isCanceled()) {
         float incomingDamage = event.getAmount();
         if (!(incomingDamage <= 0.0F)) {
            DamageSource source = event.getSource();
            if (source.is(DamageTypeTags.IS_EXPLOSION)) {
               AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.EXPLOSIVE_RESISTANCE);
               if (instance != null) {
                  // Clamping keeps the multiplier between 0 and 1: resistance of 1 or more blocks
                  // all explosion damage, and a negative value counts as 0 instead of raising
                  // damage.
                  double resistance = Math.clamp(instance.getValue(), 0.0, 1.0);
                  if (!(resistance <= 0.0)) {
                     // For example, 10 explosion damage at resistance 0.4 becomes 10 × 0.6 = 6.
                     float damageMultiplier = 1.0F - (float)resistance;
                     event.setAmount(Math.max(0.0F, incomingDamage * damageMultiplier));
                  }
               }
            }
         }
      }
   }
}
