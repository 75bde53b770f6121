/*
 * Turns the max health percent attribute into a flat max health bonus. The bonus is held as one
 * transient modifier with a fixed id on the vanilla max health attribute. It is recalculated on
 * every equipment change for any living entity and once a second for players. The bonus is rounded
 * to whole hearts, and current health is rescaled so its share of max health stays the same.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(
   modid = "attributecore"
)
public final class MaxHealthPercentHandler {
   /**
    * The fixed id lets each update replace or remove the same modifier instead of stacking new
    * ones.
    */
   private static final ResourceLocation HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("attributecore", "max_health_percent");

   private MaxHealthPercentHandler() {
   }

   @SubscribeEvent
   public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
      updateMaxHealth(event.getEntity());
   }

   @SubscribeEvent
   public static void onEntityTick(EntityTickEvent.Post event) {
      if (event.getEntity() instanceof Player player) {
         // Every 20 ticks, about once per second, picks up changes to the percent value that do
         // not come from equipment.
         if (player.tickCount % 20 == 0) {
            updateMaxHealth(player);
         }
      }
   }

   private static void updateMaxHealth(LivingEntity entity) {
      AttributeInstance percentAttribute = entity.getAttribute(AttributeInit.MAX_HEALTH_PERCENT);
      if (percentAttribute != null) {
         double percentBonus = percentAttribute.getValue();
         // Values at or below 0.001 count as no bonus, so the modifier is removed instead of being
         // kept at 0.
         if (percentBonus <= 0.001) {
            removeOurModifier(entity);
         } else {
            double baseHealth = getTrueBaseHealth(entity);
            // For example, base 20 at 0.25 gives 5, which rounds to 3 hearts, a bonus of 6.
            double extraHealth = roundToFullHeart(baseHealth * percentBonus);
            applyModifier(entity, extraHealth);
         }
      }
   }

   private static double getTrueBaseHealth(LivingEntity entity) {
      AttributeInstance maxHealth = entity.getAttribute(Attributes.MAX_HEALTH);
      // The base value leaves out all modifiers, this handler's own included, so the bonus never
      // compounds on itself; 20 is the fallback when the attribute is missing.
      return maxHealth == null ? 20.0 : maxHealth.getBaseValue();
   }

   private static double roundToFullHeart(double healthAmount) {
      // Math.round rounds halves up, so 2.5 hearts becomes 3 hearts.
      return Math.round(healthAmount / 2.0) * 2.0;
   }

   private static void applyModifier(LivingEntity entity, double extraHealth) {
      AttributeInstance maxHealth = entity.getAttribute(Attributes.MAX_HEALTH);
      if (maxHealth != null) {
         double currentHealth = entity.getHealth();
         double oldMax = maxHealth.getValue();
         AttributeModifier modifier = new AttributeModifier(HEALTH_MODIFIER_ID, extraHealth, AttributeModifier.Operation.ADD_VALUE);
         AttributeModifier existing = maxHealth.getModifier(HEALTH_MODIFIER_ID);
         // Skipping an amount that has not changed avoids re-applying the modifier and rescaling
         // health every second.
         if (existing == null || !(Math.abs(existing.amount() - extraHealth) < 0.001)) {
            maxHealth.addOrUpdateTransientModifier(modifier);
            double newMax = maxHealth.getValue();
            adjustHealthProportionally(entity, currentHealth, oldMax, newMax);
         }
      }
   }

   private static void removeOurModifier(LivingEntity entity) {
      AttributeInstance maxHealth = entity.getAttribute(Attributes.MAX_HEALTH);
      if (maxHealth != null) {
         AttributeModifier modifier = maxHealth.getModifier(HEALTH_MODIFIER_ID);
         if (modifier != null) {
            double oldMax = maxHealth.getValue();
            double currentHealth = entity.getHealth();
            maxHealth.removeModifier(HEALTH_MODIFIER_ID);
            double newMax = maxHealth.getValue();
            if (Math.abs(newMax - oldMax) > 0.001) {
               adjustHealthProportionally(entity, currentHealth, oldMax, newMax);
            }

         }
      }
   }

   /**
    * For example, 10 of 20 health with a new max of 26 becomes 13. Health is capped at the new max
    * and floored at 1, so a smaller max never kills. A maximum of zero or less, a dead entity or a
    * change under 0.001 leaves health as it is.
    */
   private static void adjustHealthProportionally(LivingEntity entity, double currentHealth, double oldMax, double newMax) {
      if (!(oldMax <= 0.0) && !(newMax <= 0.0) && entity.isAlive() && !(Math.abs(newMax - oldMax) < 0.001)) {
         double ratio = currentHealth / oldMax;
         double newHealth = newMax * ratio;
         newHealth = Math.min(newHealth, newMax);
         newHealth = Math.max(1.0, newHealth);
         entity.setHealth((float)newHealth);
      }
   }
}
