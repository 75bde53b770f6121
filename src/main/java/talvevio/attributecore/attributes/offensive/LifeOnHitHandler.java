/*
 * On each server-side hit a player deals, heals that player by a fraction of their own maximum
 * health, set by the life-on-hit attribute, however much damage the hit does. Hits of the mod's
 * thorns damage type, client-side events, zero damage, and missing or non-positive attribute
 * values all end the handler without healing.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModDamageTypes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class LifeOnHitHandler {
    private LifeOnHitHandler() {}

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        DamageSource source = event.getContainer().getSource();

        // Reflected thorns damage never triggers healing.
        if (source.is(ModDamageTypes.THORNS)) return;

        if (!(source.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        // Must be a real hit.
        float damage = event.getContainer().getNewDamage();
        if (damage <= 0.0f) return;

        AttributeInstance lifeOnHitAttribute = player.getAttribute(AttributeInit.LIFE_ON_HIT);
        if (lifeOnHitAttribute == null) return;

        // Negative attribute values are clamped to 0 and then rejected, so this attribute never
        // lowers health.
        double lifeOnHitValue = Math.max(0.0, lifeOnHitAttribute.getValue());
        if (lifeOnHitValue <= 0.0) return;

        // Heal based on max health (NOT damage dealt).
        AttributeInstance maxHealthAttribute = player.getAttribute(Attributes.MAX_HEALTH);
        // Falls back to getMaxHealth when the attribute instance is absent; either way, 20 max
        // health with a value of 0.05 heals 20 * 0.05 = 1.0.
        float maxHealth = maxHealthAttribute != null ? (float) maxHealthAttribute.getValue() : player.getMaxHealth();
        if (maxHealth <= 0.0f) return;

        float healAmount = maxHealth * (float) lifeOnHitValue;
        // Prevent float-noise healing like 0.00000001
        if (healAmount < 0.01f) return;

        player.heal(healAmount);
    }
}
