/*
 * Scales down incoming damage whose direct entity is a projectile, using the victim's ranged
 * damage reduction attribute clamped to 0..1, before the damage is applied. Magic, indirect magic,
 * dragon breath, wither and wither skull sources pass through unchanged even when a projectile
 * delivers them, as do cancelled events and non-positive amounts.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class RangedDamageReductionHandler {

    private RangedDamageReductionHandler() {
    }

    @SubscribeEvent
    public static void onProjectileDamageReceived(LivingIncomingDamageEvent event) {
        if (event.isCanceled()) {
            return;
        }

        float incomingDamage = event.getAmount();
        if (incomingDamage <= 0.0F) {
            return;
        }

        DamageSource source = event.getSource();
        if (!(source.getDirectEntity() instanceof Projectile)) {
            return;
        }
        if (isMagicDamage(source)) {
            return;
        }

        AttributeInstance instance = event.getEntity().getAttribute(AttributeInit.RANGED_DAMAGE_REDUCTION);
        if (instance == null) {
            return;
        }
        // Clamping keeps the multiplier between 0 and 1, so an attribute of 1.5 removes all damage
        // instead of making it negative.
        double reduction = Math.clamp(instance.getValue(), 0.0D, 1.0D);
        if (reduction <= 0.0D) {
            return;
        }

        // For example, reduction 0.25 on 8 damage gives a multiplier of 0.75 and 6 damage.
        float damageMultiplier = 1.0F - (float) reduction;
        event.setAmount(Math.max(0.0F, incomingDamage * damageMultiplier));
    }

    /**
     * Damage types exempt from the reduction; each check matches the source's damage type key.
     */
    private static boolean isMagicDamage(DamageSource source) {
        return source.is(DamageTypes.MAGIC)
                || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL);
    }
}
