/*
 * Adds an attacker's wither damage and wither percent bonuses to wither and wither skull damage,
 * including damage from the effect, whose source may name no attacker. Callers apply the effect
 * through applyWither, which stores in the target's persistent data the attacker with the highest
 * expected power. The damage listener uses the source's own living attacker when there is one, and
 * otherwise looks up the stored attacker by UUID. A tick listener wipes the stored record once the
 * target no longer has the effect, so a later application starts a fresh comparison.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "attributecore")
public final class WitherDamageHandler {
    /**
     * Key for the UUID of the chosen attacker in the target's persistent data.
     */
    private static final String WITHER_ATTACKER_TAG = "attributecore.wither_attacker";
    /**
     * Key for that attacker's computed power, which newcomers are compared against.
     */
    private static final String WITHER_POWER_TAG = "attributecore.wither_power";

    private WitherDamageHandler() {}

    // Call this whenever you apply Wither
    public static void applyWither(LivingEntity target, LivingEntity attacker, MobEffectInstance effect, double baseDamage) {

        // On the client nothing is recorded and the effect is not added.
        if (target.level().isClientSide()) return; // Server side only

        // The recorded attacker is chosen by power alone; the effect's duration and amplifier play
        // no part in it.
        registerStrongestAttacker(target, attacker, baseDamage);
        target.addEffect(effect);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDamage(LivingDamageEvent.Pre event) {

        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) return;

        DamageSource source = event.getContainer().getSource();
        if (!isWitherDamage(source)) return;

        LivingEntity attacker = getAttacker(source);

        // If wither came from an effect instead of an entity hit
        if (attacker == null) {
            // The stored attacker is used only when the source gives none.
            attacker = getStoredAttacker(event.getEntity());
        }

        if (attacker == null) return;

        double witherDamage = getAttributeValue(attacker, AttributeInit.WITHER_DAMAGE);
        double witherPercent = getAttributeValue(attacker, AttributeInit.WITHER_PERCENT);

        // Same shape as calculateWitherPower: 1 incoming with +1 flat and 0.5 percent gives (1 +
        // 1) * 1.5 = 3, and the clamp below stops negatives.
        float damage = incomingDamage;
        damage += (float) witherDamage;
        damage *= (1.0F + (float) witherPercent);

        event.getContainer().setNewDamage(Math.max(0.0F, damage));
    }

    // Cleanup when wither expires
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {

        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        if (entity.level().isClientSide()) return; // Server side only

        // Runs on every server-side tick for each living entity; removing absent keys does
        // nothing, so entities that never had a record are unaffected.
        if (!entity.hasEffect(MobEffects.WITHER)) {
            clearStoredAttacker(entity);
        }
    }

    private static void registerStrongestAttacker(LivingEntity target, LivingEntity attacker, double baseDamage) {

        // A null attacker or self-inflicted wither leaves any existing record in place.
        if (attacker == null || attacker == target) return;

        double newPower = calculateWitherPower(attacker, baseDamage);

        CompoundTag data = target.getPersistentData();

        // Only strictly greater power replaces the record, so ties keep the earlier attacker.
        if (data.contains(WITHER_POWER_TAG)) {
            double storedPower = data.getDouble(WITHER_POWER_TAG);
            if (newPower <= storedPower) return;
        }

        data.putUUID(WITHER_ATTACKER_TAG, attacker.getUUID());
        data.putDouble(WITHER_POWER_TAG, newPower);
    }

    /**
     * Base amount plus flat bonus, scaled by the percent: base 2, flat 1, percent 0.5 gives (2 +
     * 1) * 1.5 = 4.5.
     */
    private static double calculateWitherPower(LivingEntity attacker, double baseDamage) {

        double witherDamage = getAttributeValue(attacker, AttributeInit.WITHER_DAMAGE);
        double witherPercent = getAttributeValue(attacker, AttributeInit.WITHER_PERCENT);

        return (baseDamage + witherDamage) * (1.0 + witherPercent);
    }

    private static LivingEntity getStoredAttacker(LivingEntity target) {

        CompoundTag data = target.getPersistentData();

        if (!data.hasUUID(WITHER_ATTACKER_TAG)) return null;

        UUID attackerId = data.getUUID(WITHER_ATTACKER_TAG);

        // Resolves only an entity present in this server level; otherwise it returns null and the
        // bonus is skipped.
        if (target.level() instanceof ServerLevel serverLevel) {

            if (serverLevel.getEntity(attackerId) instanceof LivingEntity attacker) {
                return attacker;
            }
        }

        return null;
    }

    private static void clearStoredAttacker(LivingEntity entity) {

        CompoundTag data = entity.getPersistentData();

        data.remove(WITHER_ATTACKER_TAG);
        data.remove(WITHER_POWER_TAG);
    }

    /**
     * Same order as the explosive handler: causing entity, then a projectile's living owner, then
     * the direct entity, then its projectile's owner.
     */
    private static LivingEntity getAttacker(DamageSource source) {

        Entity sourceEntity = source.getEntity();
        if (sourceEntity instanceof LivingEntity livingEntity) return livingEntity;

        if (sourceEntity instanceof Projectile projectile &&
                projectile.getOwner() instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        Entity directEntity = source.getDirectEntity();
        if (directEntity instanceof LivingEntity livingEntity) return livingEntity;

        if (directEntity instanceof Projectile projectile &&
                projectile.getOwner() instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        return null;
    }

    private static boolean isWitherDamage(DamageSource source) {
        return source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL);
    }

    /**
     * An entity without the attribute reads as 0.
     */
    private static double getAttributeValue(LivingEntity entity, Holder<Attribute> attribute) {

        AttributeInstance instance = entity.getAttribute(attribute);
        return instance != null ? instance.getValue() : 0.0;
    }
}
