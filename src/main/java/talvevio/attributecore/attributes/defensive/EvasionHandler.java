/*
 * Lets a player dodge hits that come from an entity by cancelling the damage event at random. The
 * dodge chance is the target's evasion minus the attacker's accuracy. Accuracy counts only when
 * the attacker is a player or a projectile owned by a player. At HIGH priority the cancel happens
 * before the reduction handlers, which skip cancelled events.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.attributes.offensive.AccuracyHandler;
import talvevio.attributecore.init.AttributeInit;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class EvasionHandler {
   private EvasionHandler() {
   }

   @SubscribeEvent(
      priority = EventPriority.HIGH
   )
   public static void onPlayerHurt(LivingIncomingDamageEvent event) {
      if (!event.isCanceled()) {
         if (!(event.getAmount() <= 0.0F)) {
            if (event.getEntity() instanceof Player target) {
               // Damage with neither a causing entity nor a direct entity, such as falls or fire,
               // cannot be dodged.
               if (!isEntityDamage(event)) {
                  return;
               }

               double evasion = getEvasion(target);
               Player attacker = getAttacker(event);
               double accuracy = attacker != null ? AccuracyHandler.getAccuracy(attacker) : 0.0;
               // For example, evasion 0.3 against accuracy 0.1 gives a 0.2, or 20%, cancel chance;
               // accuracy at or above evasion gives 0 and skips the roll.
               double effectiveEvasion = Mth.clamp(evasion - accuracy, 0.0, 1.0);
               if (!(effectiveEvasion <= 0.0)) {
                  if (ThreadLocalRandom.current().nextDouble() < effectiveEvasion) {
                     event.setCanceled(true);
                  }

                  return;
               }
            }
         }
      }
   }

   private static boolean isEntityDamage(LivingIncomingDamageEvent event) {
      return event.getSource().getEntity() != null || event.getSource().getDirectEntity() != null;
   }

   private static Player getAttacker(LivingIncomingDamageEvent event) {
      Entity sourceEntity = event.getSource().getEntity();
      if (sourceEntity instanceof Player player) {
         return player;
      } else {
         Entity directEntity = event.getSource().getDirectEntity();
         // Mobs and projectiles without a player owner yield null, so they face the full evasion
         // value.
         return directEntity instanceof Projectile projectile && projectile.getOwner() instanceof Player owner ? owner : null;
      }
   }

   private static double getEvasion(Player player) {
      AttributeInstance instance = player.getAttribute(AttributeInit.EVASION);
      return instance != null ? instance.getValue() : 0.0;
   }
}
