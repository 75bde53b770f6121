/*
 * Every 5 ticks on the server, a mob whose target is a player drops that target once the player is
 * farther away than the mob's follow range scaled down by the player's STEALTH attribute, clamped
 * to 0..1.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "attributecore")
public final class StealthDetectionHandler {

    private StealthDetectionHandler() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (mob.level().isClientSide()) {
            return;
        }
        // Each mob has its own tickCount, so the checks are spread across different ticks rather
        // than all firing together.
        if (mob.tickCount % 5 != 0) {
            return;
        }

        LivingEntity target = mob.getTarget();
        if (!(target instanceof ServerPlayer player)) {
            return;
        }

        AttributeInstance stealthAttribute = player.getAttribute(AttributeInit.STEALTH);
        if (stealthAttribute == null) {
            return;
        }

        double stealthValue = Math.clamp(stealthAttribute.getValue(), 0.0D, 1.0D);
        AttributeInstance followRangeAttribute = mob.getAttribute(Attributes.FOLLOW_RANGE);
        // Mobs without a follow range attribute fall back to 32 blocks.
        double baseRange = followRangeAttribute != null ? followRangeAttribute.getValue() : 32.0D;

        // Stealth shrinks the distance at which the mob keeps tracking its target.
        double effectiveRange = Math.max(1.0D, baseRange * (1.0D - stealthValue));
        // With a follow range of 32 and stealth 0.75, the effective range is 8, compared as a
        // squared distance against 64. The floor of 1 keeps some range even at stealth 1.
        if (mob.distanceToSqr(player) > effectiveRange * effectiveRange) {
            mob.setTarget(null);
        }
    }
}
