/*
 * Applies the physical damage reduction, clamped to 0–1, to melee-style hits. The causing and
 * direct entities must be the same non-projectile entity, and the source must not be one of five
 * magic-like vanilla damage types. It runs at normal priority, apart from
 * MeleeDamageReductionHandler, so a hit that passes both checks is reduced by both multipliers.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class PhysicalDamageReductionHandler {
   private PhysicalDamageReductionHandler() {
   }

   @SubscribeEvent
   public static void onPhysicalDamageReceived(LivingIncomingDamageEvent event) {
      if (!event.isCanceled()) {
         float incomingDamage = event.getAmount();
         if (!(incomingDamage <= 0.0F)) {
            DamageSource source = event.getSource();
            Entity attacker = source.getEntity();
            Entity directEntity = source.getDirectEntity();
            if (isPhysicalMeleeDamage(source, attacker, directEntity)) {
               AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.PHYSICAL_DAMAGE_REDUCTION);
               if (instance != null) {
                  // Both reductions multiply, so their order does not matter: 10 damage with melee
                  // reduction 0.2 and physical reduction 0.3 ends at 10 × 0.8 × 0.7 = 5.6.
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

   private static boolean isPhysicalMeleeDamage(DamageSource source, Entity attacker, Entity directEntity) {
      if (attacker != null && directEntity != null) {
         if (attacker instanceof Projectile || directEntity instanceof Projectile) {
            return false;
         } else {
            return isMagicDamage(source) ? false : directEntity == attacker;
         }
      } else {
         return false;
      }
   }

   /**
    * Uses explicit damage type keys instead of the tag that MagicDamageReductionHandler checks, so
    * the two handlers' sets of magic damage can differ.
    */
   private static boolean isMagicDamage(DamageSource source) {
      return source.is(DamageTypes.MAGIC)
         || source.is(DamageTypes.INDIRECT_MAGIC)
         || source.is(DamageTypes.DRAGON_BREATH)
         || source.is(DamageTypes.WITHER)
         || source.is(DamageTypes.WITHER_SKULL);
   }
}
