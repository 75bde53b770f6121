/*
 * Lengthens beneficial mob effects on the server as they are applied, scaling each duration by one
 * plus the entity's buff duration attribute. The effect instance held by the event gets an update
 * from a copy with the longer duration, so amplifier and display flags carry over unchanged.
 */
package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "attributecore")
public final class BuffDurationHandler {

    private BuffDurationHandler() {
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();

        if (entity.level().isClientSide()) {
            return;
        }

        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null) {
            return;
        }

        // Only effects in the beneficial category are stretched; harmful and neutral ones keep
        // their length.
        if (effect.getEffect().value().getCategory() != MobEffectCategory.BENEFICIAL) {
            return;
        }

        AttributeInstance buffDurationAttribute = entity.getAttribute(AttributeInit.BUFF_DURATION);
        if (buffDurationAttribute == null) {
            return;
        }

        double bonus = Math.max(0.0D, buffDurationAttribute.getValue());
        if (bonus <= 0.0D) {
            return;
        }

        int originalDuration = effect.getDuration();
        // Negative durations mark effects with no countdown, so there is nothing to scale.
        if (originalDuration < 0) {
            return;
        }

        // With 200 ticks and a bonus of 0.5 this gives round(200 * 1.5) = 300; the min keeps very
        // large products inside the int range.
        long boostedDuration = Math.round(originalDuration * (1.0D + bonus));
        int finalDuration = (int) Math.min(Integer.MAX_VALUE, Math.max(originalDuration, boostedDuration));

        // Rounding can leave short effects unchanged, as 1 tick with bonus 0.4 rounds back to 1.
        if (finalDuration <= originalDuration) {
            return;
        }

        effect.update(new MobEffectInstance(
                effect.getEffect(),
                finalDuration,
                effect.getAmplifier(),
                effect.isAmbient(),
                effect.isVisible(),
                effect.showIcon()
        ));
    }
}
