/*
 * Reduces wither and wither skull damage in proportion to the target's wither resistance
 * attribute, clamped to 0..1, by rewriting the new damage in the pre-damage container.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class WitherResistanceHandler {
    private WitherResistanceHandler() {
    }

    /**
     * LOW priority runs this after NORMAL listeners of the same event, such as the armor pierce
     * handler, so the reduction applies to damage they have already adjusted.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) {
            return;
        }

        DamageSource source = event.getContainer().getSource();
        if (!isWitherDamage(source)) {
            return;
        }

        AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.WITHER_RESISTANCE);
        if (instance == null) {
            return;
        }

        // Out-of-range values are clamped: 1.5 acts as 1, which is full immunity, and negative
        // values act as 0, which exits with the damage unchanged.
        double resistance = Math.clamp(instance.getValue(), 0.0D, 1.0D);
        if (resistance <= 0.0D) {
            return;
        }

        float damageMultiplier = 1.0F - (float) resistance;
        // Example: 4.0 wither damage at resistance 0.6 becomes 4.0 * 0.4 = 1.6.
        event.getContainer().setNewDamage(Math.max(0.0F, incomingDamage * damageMultiplier));
    }

    /**
     * Only these two damage types count, and every other source is left alone.
     */
    private static boolean isWitherDamage(DamageSource source) {
        return source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL);
    }
}
