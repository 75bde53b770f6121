/*
 * After a player damages another entity, rolls a chance from the player's debuff transfer
 * attribute to put a copy of one of the player's own harmful effects on the target. The player
 * keeps the original, and the target gets a fixed-length copy with the same amplifier and display
 * flags.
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
public final class DebuffTransferHandler {
    /**
     * The copied debuff gets this many ticks regardless of the time left on the attacker's effect;
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    private static final int TRANSFERRED_DEBUFF_DURATION = 200; // 10 seconds

    private DebuffTransferHandler() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) {
            return;
        }

        if (event.getSource().getEntity() instanceof Player attacker) {
            // This is damage after reductions, so a fully absorbed hit transfers nothing.
            float damage = event.getNewDamage();
            if (damage <= 0.0F) {
                return;
            }

            if (target == attacker) {
                return;
            }

            AttributeInstance transferAttribute = attacker.getAttribute(AttributeInit.DEBUFF_TRANSFER_CHANCE);
            if (transferAttribute == null) {
                return;
            }

            // Clamped so that a value above 1 always transfers and a negative value never does.
            double transferChance = Math.clamp(transferAttribute.getValue(), 0.0D, 1.0D);
            if (transferChance <= 0.0D) {
                return;
            }

            RandomSource random = attacker.getRandom();
            if (random.nextDouble() >= transferChance) {
                return;
            }

            MobEffectInstance debuffToTransfer = null;
            // Picks the first non-beneficial effect in the attacker's iteration order, without
            // checking whether the target already has it.
            for (MobEffectInstance effect : attacker.getActiveEffects()) {
                if (!effect.getEffect().value().isBeneficial()) {
                    debuffToTransfer = effect;
                    break;
                }
            }

            if (debuffToTransfer == null) {
                return;
            }

            MobEffectInstance copy = new MobEffectInstance(
                    debuffToTransfer.getEffect(),
                    TRANSFERRED_DEBUFF_DURATION,
                    debuffToTransfer.getAmplifier(),
                    debuffToTransfer.isAmbient(),
                    debuffToTransfer.isVisible(),
                    debuffToTransfer.showIcon());
            // Applied to the target only, and the attacker's original effect is neither removed
            // nor shortened.
            target.addEffect(copy);
        }
    }
}
