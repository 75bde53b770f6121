/*
 * Keeps a movement speed modifier on companions that mirrors their owner's tamed speed attribute.
 * Every living entity is checked on the server once per 40 ticks. The owner comes from
 * OwnedCompanionTracker, and the owner's attribute value is applied as an ADD_MULTIPLIED_BASE
 * modifier under one fixed id, so a bonus of 0.2 adds 20% of the base speed. The modifier is
 * removed whenever there is no owner, the owner lacks the attribute, or the bonus is zero.
 */
package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.util.OwnedCompanionTracker;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "attributecore")
public final class TamedSpeedHandler {

    /**
     * The fixed id means each entity carries at most one such modifier, replaced rather than
     * stacked.
     */
    private static final ResourceLocation TAMED_SPEED_ID = ResourceLocation.fromNamespaceAndPath(
            "attributecore",
            "tamed_speed_from_owner"
    );

    private static final int OWNER_REFRESH_INTERVAL = 40;

    private TamedSpeedHandler() {
    }

    @SubscribeEvent
    public static void onTamedTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity tamed)) {
            return;
        }

        if (tamed.level().isClientSide()) {
            return;
        }

        // Entity id staggers the refresh so not every companion updates on the same tick.
        if ((tamed.tickCount + tamed.getId()) % OWNER_REFRESH_INTERVAL != 0) {
            return;
        }

        AttributeInstance moveSpeed = tamed.getAttribute(Attributes.MOVEMENT_SPEED);
        if (moveSpeed == null) {
            return;
        }

        ServerPlayer owner = OwnedCompanionTracker.getOwnerPlayer(tamed);
        if (owner == null) {
            removeTamedSpeedModifier(moveSpeed);
            return;
        }

        AttributeInstance ownerSpeed = owner.getAttribute(AttributeInit.TAMED_SPEED);
        if (ownerSpeed == null) {
            removeTamedSpeedModifier(moveSpeed);
            return;
        }

        // Unlike the other handlers the value is not clamped, so a negative bonus slows the
        // companion.
        double bonus = ownerSpeed.getValue();
        AttributeModifier current = moveSpeed.getModifier(TAMED_SPEED_ID);

        if (Math.abs(bonus) < 0.000001D) {
            removeTamedSpeedModifier(moveSpeed);
            return;
        }

        // Skipping an unchanged amount avoids rewriting the modifier on each refresh.
        if (current != null && Math.abs(current.amount() - bonus) < 0.000001D) {
            return;
        }

        moveSpeed.removeModifier(TAMED_SPEED_ID);
        // Being transient, the modifier is not saved with the entity and is rebuilt by later
        // refreshes.
        moveSpeed.addOrUpdateTransientModifier(new AttributeModifier(
                TAMED_SPEED_ID,
                bonus,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        ));
    }

    private static void removeTamedSpeedModifier(AttributeInstance moveSpeed) {
        moveSpeed.removeModifier(TAMED_SPEED_ID);
    }
}
