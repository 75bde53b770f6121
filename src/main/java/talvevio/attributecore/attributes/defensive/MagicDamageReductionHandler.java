/*
 * Reduces incoming damage by the target's magic damage reduction, clamped to 0–1. It treats a
 * source as magic when it carries the vanilla tag for damage that witches resist.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class MagicDamageReductionHandler {
   private MagicDamageReductionHandler() {
   }

   @SubscribeEvent
   public static void onMagicDamageReceived(LivingIncomingDamageEvent event) {
      if (!event.isCanceled()) {
         float incomingDamage = event.getAmount();
         if (!(incomingDamage <= 0.0F)) {
            DamageSource source = event.getSource();
            if (isMagicDamage(source)) {
               AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.MAGIC_DAMAGE_REDUCTION);
               if (instance != null) {
                  // With the clamp, a value of 1 or more removes all magic damage and a negative
                  // value changes nothing; for example, 6 damage at 0.5 becomes 3.
                  double reduction = Math.clamp(instance.getValue(), 0.0, 1.0);
                  if (!(reduction <= 0.0)) {
                     float damageMultiplier = 1.0F - (float)reduction;
                     event.setAmount(Math.max(0.0F, incomingDamage * damageMultiplier));
                  }
               }
            }
         }
      }
   }

   /**
    * Tags are data-driven, so whatever damage types the tag lists count as magic, and data packs
    * can change what this covers.
    */
   private static boolean isMagicDamage(DamageSource source) {
      return source.is(DamageTypeTags.WITCH_RESISTANT_TO);
   }
}
