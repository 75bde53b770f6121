/*
 * After a player's damage lands on another entity, rolls a chance from the player's buff
 * absorption attribute to give the player a copy of one of the target's beneficial effects. The
 * copy is short, and this code removes nothing from the target.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class BuffAbsorptionHandler {
    /**
     * The copy gets this many ticks no matter how long the target's effect had left; 100 ticks is
     * 5 seconds at 20 ticks per second.
     */
    private static final int ABSORBED_BUFF_DURATION = 100; // 5 seconds

    private BuffAbsorptionHandler() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) {
            return;
        }

        if (event.getSource().getEntity() instanceof Player attacker) {
            if (target == attacker) {
                return;
            }

            // The post event reports damage after all reductions, so hits reduced to 0 never
            // trigger absorption.
            float damage = event.getNewDamage();
            if (damage <= 0.0F) {
                return;
            }

            AttributeInstance absorptionAttribute = attacker.getAttribute(AttributeInit.BUFF_ABSORPTION_CHANCE);
            if (absorptionAttribute == null) {
                return;
            }

            double absorptionChance = Math.clamp(absorptionAttribute.getValue(), 0.0D, 1.0D);
            if (absorptionChance <= 0.0D) {
                return;
            }

            RandomSource random = attacker.getRandom();
            // Example: chance 0.25 succeeds when nextDouble falls in [0, 0.25), about one hit in
            // four, and chance 1 always succeeds.
            if (random.nextDouble() >= absorptionChance) {
                return;
            }

            MobEffectInstance buffToAbsorb = null;
            // Takes the first beneficial effect in iteration order that the attacker lacks;
            // effects the attacker already has are skipped, so this code never overwrites them.
            for (MobEffectInstance effect : target.getActiveEffects()) {
                if (effect.getEffect().value().isBeneficial()
                        && !attacker.hasEffect(effect.getEffect())) {
                    buffToAbsorb = effect;
                    break;
                }
            }

            if (buffToAbsorb == null) {
                return;
            }

            // Copies the amplifier and display flags but resets the duration to
            // ABSORBED_BUFF_DURATION.
            MobEffectInstance copy = new MobEffectInstance(
                    buffToAbsorb.getEffect(),
                    ABSORBED_BUFF_DURATION,
                    buffToAbsorb.getAmplifier(),
                    buffToAbsorb.isAmbient(),
                    buffToAbsorb.isVisible(),
                    buffToAbsorb.showIcon());
            attacker.addEffect(copy);
        }
    }
}
