/*
 * Heals the attacking player by a share of the damage they deal, set by the life-steal attribute,
 * and only on the server. Thorns-type damage, non-player sources, zero damage, and missing or
 * non-positive attribute values end the handler without healing.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModDamageTypes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class LifeStealHandler {
    private LifeStealHandler() {}

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        DamageSource source = event.getContainer().getSource();

        // Reflected thorns damage never triggers lifesteal.
        if (source.is(ModDamageTypes.THORNS)) return;

        if (!(source.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        // Must be a real hit.
        float damage = event.getContainer().getNewDamage();
        // This is the container's current value, so it includes changes made by listeners that ran
        // earlier on this event.
        if (damage <= 0.0f) return;

        AttributeInstance lifeStealAttribute = player.getAttribute(AttributeInit.LIFE_STEAL);
        if (lifeStealAttribute == null) return;

        double lifeStealValue = Math.max(0.0, lifeStealAttribute.getValue());
        if (lifeStealValue <= 0.0) return;

        LivingEntity target = event.getEntity();
        // Caps the counted damage at the target's current health so overkill grants nothing extra:
        // 10 damage on a target with 4 health and a value of 0.25 heals 4 * 0.25 = 1.0.
        float effectiveDamage = Math.min(damage, target.getHealth());
        if (effectiveDamage <= 0.0f) return;

        float healAmount = effectiveDamage * (float) lifeStealValue;
        // Prevent float-noise healing like 0.00000001
        if (healAmount < 0.01f) return;

        player.heal(healAmount);
    }
}
