/*
 * Reduces incoming damage by the melee damage reduction, clamped to 0–1, when the hit counts as
 * melee. A hit counts when the causing and direct entities both exist, neither is a projectile,
 * and they are the same entity. No damage type is checked, so any hit like that qualifies.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class MeleeDamageReductionHandler {
   private MeleeDamageReductionHandler() {
   }

   @SubscribeEvent
   public static void onMeleeDamageReceived(LivingIncomingDamageEvent event) {
      if (!event.isCanceled()) {
         float incomingDamage = event.getAmount();
         if (!(incomingDamage <= 0.0F)) {
            Entity attacker = event.getSource().getEntity();
            Entity directEntity = event.getSource().getDirectEntity();
            if (isMeleeDamage(attacker, directEntity)) {
               AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.MELEE_DAMAGE_REDUCTION);
               if (instance != null) {
                  // A reduction of 1 or more blocks the hit; for example, 10 damage at 0.2 becomes
                  // 8. It multiplies with the other reduction handlers' results.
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

   private static boolean isMeleeDamage(Entity attacker, Entity directEntity) {
      if (attacker != null && directEntity != null) {
         // Projectile hits, and hits whose direct entity is not the causing entity, return false.
         return attacker instanceof Projectile || directEntity instanceof Projectile ? false : directEntity == attacker;
      } else {
         return false;
      }
   }
}
