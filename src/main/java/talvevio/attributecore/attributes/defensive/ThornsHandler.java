/*
 * On the server, answers each positive hit from another living entity by hurting that attacker
 * with the custom thorns damage type, sourced from the victim and sized from the victim's thorns
 * attribute. The handler filters the event, reads the amount through getThorns, then puts both
 * UUIDs in a shared concurrent set for the length of the nested hurt call and takes them out in a
 * finally block.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModDamageTypes;
import talvevio.attributecore.util.ModDamageSources;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Deals thorns damage back to the attacking entity when the victim is hit.
 *
 * <p>Damage scaling is driven by {@link AttributeInit#THORNS}. Entities currently involved in a reflection are
 * skipped so thorns damage cannot bounce back and forth.</p>
 */
@EventBusSubscriber(modid = "attributecore")
public final class ThornsHandler {
    /**
     * The thorns attribute is multiplied by this, so a value of 20 reflects 1.0 damage however
     * large the incoming hit was.
     */
    private static final double THORNS_DAMAGE_RATIO = 0.05D;
    /**
     * Holds UUIDs only while attacker.hurt below is running, so between events it is normally
     * empty.
     */
    private static final Set<UUID> REFLECTING_ENTITIES = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private ThornsHandler() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) {
            return;
        }

        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) {
            return;
        }

        DamageSource source = event.getContainer().getSource();
        // The reflected hit raises this event again on the attacker, and skipping the thorns type
        // keeps that hit from being reflected once more.
        if (source.is(ModDamageTypes.THORNS)) {
            return;
        }

        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == victim) {
            return;
        }

        UUID victimId = victim.getUUID();
        UUID attackerId = attacker.getUUID();
        // Any nested damage event raised while either party is still mid-reflection is ignored,
        // which also stops chains that the type check does not catch.
        if (REFLECTING_ENTITIES.contains(victimId) || REFLECTING_ENTITIES.contains(attackerId)) {
            return;
        }

        // Example: thorns 40 gives 40 * 0.05 = 2.0 damage, while a missing or negative attribute
        // yields 0 and exits below.
        double thornsDamage = getThorns(victim) * THORNS_DAMAGE_RATIO;
        if (thornsDamage <= 0.0D) {
            return;
        }

        DamageSource thornsSource = ModDamageSources.source(victim.level(), ModDamageTypes.THORNS, victim);
        // Both IDs are marked before hurting so that damage events fired from inside hurt see
        // them, and finally clears them even if hurt throws.
        REFLECTING_ENTITIES.add(victimId);
        REFLECTING_ENTITIES.add(attackerId);
        try {
            attacker.hurt(thornsSource, (float) thornsDamage);
        } finally {
            REFLECTING_ENTITIES.remove(victimId);
            REFLECTING_ENTITIES.remove(attackerId);
        }
    }

    private static double getThorns(LivingEntity entity) {
        AttributeInstance instance = entity.getAttribute(AttributeInit.THORNS);
        // Negative attribute values are raised to 0, so they can never invert the reflection.
        return instance != null ? Math.max(0.0D, instance.getValue()) : 0.0D;
    }
}
