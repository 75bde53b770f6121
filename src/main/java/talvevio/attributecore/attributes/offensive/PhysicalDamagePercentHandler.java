/*
 * Scales non-magic damage caused by any living entity, player or not, by that entity's physical
 * percent attribute. isPhysicalDamage decides eligibility from the damage type and the entities
 * involved, and resolveAttacker picks whose attribute applies. The listener then multiplies the
 * container's damage by one plus the value, floored at zero. It runs at high priority, ahead of
 * normal-priority listeners such as the melee and ranged percent handlers, so those scale the
 * already adjusted amount.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Applies the physical damage percent attribute as a multiplicative bonus to physical damage dealt by the attacker/owner entity.
 */
@EventBusSubscriber(modid = "attributecore")
public final class PhysicalDamagePercentHandler {
    private PhysicalDamagePercentHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPhysicalDamage(LivingDamageEvent.Pre event) {
        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) return;

        DamageSource source = event.getContainer().getSource();
        if (!isPhysicalDamage(source)) return;

        LivingEntity attacker = resolveAttacker(source);
        if (attacker == null) return;

        AttributeInstance instance = attacker.getAttribute(AttributeInit.PHYSICAL_DAMAGE_PERCENT);
        if (instance == null) return;

        double percentBonus = instance.getValue();
        // A zero bonus skips the write.
        if (percentBonus == 0.0D) return;

        // For example, 10 damage with 0.2 becomes 12, and any value at or below -1 yields 0.
        float multiplier = Math.max(0.0F, 1.0F + (float) percentBonus);
        event.getContainer().setNewDamage(Math.max(0.0F, incomingDamage * multiplier));
    }

    /**
     * Any damage type outside the magic list qualifies, explosions or fire included, as long as
     * the causing entity is living or the direct entity is a projectile with a living owner.
     */
    private static boolean isPhysicalDamage(DamageSource source) {
        if (isMagicDamage(source)) {
            return false;
        }

        Entity sourceEntity = source.getEntity();
        Entity directEntity = source.getDirectEntity();

        if (sourceEntity instanceof LivingEntity) {
            return true;
        }

        return directEntity instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity;
    }

    /**
     * Mirrors the two cases of isPhysicalDamage, so it returns non-null whenever that check
     * passes.
     */
    private static LivingEntity resolveAttacker(DamageSource source) {
        Entity sourceEntity = source.getEntity();
        if (sourceEntity instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        Entity directEntity = source.getDirectEntity();
        if (directEntity instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        return null;
    }

    private static boolean isMagicDamage(DamageSource source) {
        return source.is(DamageTypes.MAGIC)
                || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL);
    }
}
