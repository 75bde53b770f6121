/*
 * Scales down incoming damage of the custom thorns type by the victim's thorns resistance
 * attribute, rewriting the new damage in the pre-damage container. It registers at default
 * priority, so its order against other listeners of the same event is not fixed here.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModDamageTypes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ThornsResistanceHandler {
    private ThornsResistanceHandler() {
    }

    @SubscribeEvent
    public static void onThornsDamage(LivingDamageEvent.Pre event) {
        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) {
            return;
        }

        DamageSource source = event.getContainer().getSource();
        if (!source.is(ModDamageTypes.THORNS)) {
            return;
        }

        AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.THORNS_RESISTANCE);
        if (instance == null) {
            return;
        }

        // Clamped to 0..1: at 1 the hit drops to 0, and values above 1 cannot make the damage
        // negative.
        double resistance = Math.clamp(instance.getValue(), 0.0D, 1.0D);
        if (resistance <= 0.0D) {
            return;
        }

        // Example: 2.0 thorns damage at resistance 0.25 gives multiplier 0.75 and 1.5 damage.
        float damageMultiplier = 1.0F - (float) resistance;
        event.getContainer().setNewDamage(Math.max(0.0F, incomingDamage * damageMultiplier));
    }
}
