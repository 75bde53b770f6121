/*
 * Scales damage taken by a companion using its owner's TAMED_RESISTANCE attribute, at the
 * LivingDamageEvent.Pre stage, where the container's new damage is the amount about to be applied.
 * The owner comes from OwnedCompanionTracker; if no owning server player is found, the damage is
 * left unchanged.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.util.OwnedCompanionTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class TamedResistanceHandler {

    private TamedResistanceHandler() {
    }

    @SubscribeEvent
    public static void onTamedDamaged(LivingDamageEvent.Pre event) {

        float incomingDamage = event.getContainer().getNewDamage();
        if (incomingDamage <= 0.0F) {
            return;
        }

        LivingEntity tamed = event.getEntity();
        ServerPlayer owner = OwnedCompanionTracker.getOwnerPlayer(tamed);
        if (owner == null) {
            return;
        }

        AttributeInstance attribute = owner.getAttribute(AttributeInit.TAMED_RESISTANCE);
        if (attribute == null) {
            return;
        }
        // Positive values reduce damage and negative values increase it, at most doubling it: 0.3
        // turns 10 damage into 7, and -0.5 turns it into 15.
        double resistance = Math.clamp(attribute.getValue(), -1.0D, 1.0D);

        // Full resistance sets the damage to zero directly.
        if (resistance >= 1.0D) {
            event.getContainer().setNewDamage(0.0F);
            return;
        }

        // Because of the clamp above, the multiplier ranges from 0 to 2.
        double multiplier = Math.max(0.0D, 1.0D - resistance);
        float finalDamage = Math.max(0.0F, incomingDamage * (float) multiplier);
        event.getContainer().setNewDamage(finalDamage);
    }
}
