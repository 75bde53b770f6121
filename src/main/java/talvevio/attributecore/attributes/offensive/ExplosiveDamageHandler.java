/*
 * Raises explosion damage dealt by a living attacker using two of that attacker's attributes: a
 * flat amount is added first, then a percentage is applied to the sum. The damage listener skips
 * non-positive damage and non-explosion types, finds the attacker through getAttacker, reads both
 * values through getAttributeValue and writes the result back into the event's damage container.
 * It runs at high priority, so listeners at normal priority on the same event see the already
 * raised number.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Applies explosive damage attributes to explosion damage dealt by the attacker/owner entity.
 */
@EventBusSubscriber(modid = "attributecore")
public final class ExplosiveDamageHandler {
    private ExplosiveDamageHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        DamageContainer container = event.getContainer();

        float incomingDamage = container.getNewDamage();
        if (incomingDamage <= 0.0F) return;

        DamageSource source = container.getSource();
        if (!source.is(DamageTypeTags.IS_EXPLOSION)) return;

        // Explosions whose source yields no living entity, either directly or through a
        // projectile's owner, get no bonus.
        LivingEntity attacker = getAttacker(source);
        if (attacker == null) return;

        double explosiveDamage = getAttributeValue(attacker, AttributeInit.EXPLOSIVE_DAMAGE);
        double explosivePercent = getAttributeValue(attacker, AttributeInit.EXPLOSIVE_PERCENT);

        // Safety clamp so percent cannot subtract below zero multiplier.
        explosivePercent = Math.max(-1.0, explosivePercent);

        // The flat bonus comes before the percentage, so it is scaled too: 6 incoming with +2 flat
        // and 0.5 percent gives (6 + 2) * 1.5 = 12.
        float damage = incomingDamage;
        damage += (float) explosiveDamage;
        damage *= (1.0F + (float) explosivePercent);

        // A negative flat bonus can push the sum below zero, and this clamp keeps the stored
        // damage at zero or more.
        container.setNewDamage(Math.max(0.0F, damage));
    }

    /**
     * Checks the causing entity before the direct one, and for each accepts either a living entity
     * or the living owner of a projectile; the first match wins, otherwise null.
     */
    private static LivingEntity getAttacker(DamageSource source) {
        Entity sourceEntity = source.getEntity();
        if (sourceEntity instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        if (sourceEntity instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        Entity directEntity = source.getDirectEntity();
        if (directEntity instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        if (directEntity instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        return null;
    }

    /**
     * An entity without the attribute reads as 0, which leaves both the flat and percent terms
     * neutral.
     */
    private static double getAttributeValue(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance != null ? instance.getValue() : 0.0;
    }
}
