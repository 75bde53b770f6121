/*
 * Scales damage whose causing entity is a living creature owned by a server player, using the
 * owner's tamed damage attribute as a percentage bonus. The owner comes from
 * OwnedCompanionTracker, and a null owner ends the handler.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.util.OwnedCompanionTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Applies tamed_damage as a multiplicative percentage bonus.
 *
 * Example: +0.20 = +20% tamed damage.
 */
@EventBusSubscriber(modid = "attributecore")
public final class TamedDamageHandler {
    private TamedDamageHandler() {
    }

    @SubscribeEvent
    public static void onTamedAttack(LivingDamageEvent.Pre event) {
        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) return;

        if (!(event.getContainer().getSource().getEntity() instanceof LivingEntity tamed)) return;

        ServerPlayer owner = OwnedCompanionTracker.getOwnerPlayer(tamed);
        if (owner == null) return;

        AttributeInstance attribute = owner.getAttribute(AttributeInit.TAMED_DAMAGE);
        if (attribute == null) return;

        double bonusPercent = attribute.getValue();
        // A zero value is not skipped: it gives a multiplier of 1 and rewrites the same damage.
        // With 0.20, 10 damage becomes 12, and values at or below -1 give 0.
        double multiplier = Math.max(0.0, 1.0 + bonusPercent);

        float finalDamage = incomingDamage * (float) multiplier;
        event.getContainer().setNewDamage(Math.max(0.0F, finalDamage));
    }
}
