/*
 * Speeds up drawing with any projectile weapon for players by cutting extra ticks from the item's
 * remaining use duration on each use tick, in proportion to the draw speed attribute.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber(modid = "attributecore")
public final class BowDrawSpeedHandler {
    private BowDrawSpeedHandler() {
    }

    private static boolean canBenefitFromDrawSpeed(ItemStack stack) {
        return stack.getItem() instanceof ProjectileWeaponItem;
    }

    @SubscribeEvent
    public static void onBowDrawTick(LivingEntityUseItemEvent.Tick event) {
        if (event.isCanceled()) {
            return;
        }

        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        if (!canBenefitFromDrawSpeed(event.getItem())) {
            return;
        }

        AttributeInstance instance = player.getAttribute(AttributeInit.DRAW_SPEED);
        if (instance == null) {
            return;
        }

        double drawSpeed = Math.max(0.0D, instance.getValue());
        double multiplier = 1.0D + drawSpeed;
        if (multiplier <= 1.0D) {
            return;
        }

        double extraProgress = multiplier - 1.0D;
        // Each whole unit removes one extra tick per game tick: draw speed 2.5 removes 2 ticks
        // every tick and leaves 0.5 for the fractional step.
        while (extraProgress >= 1.0D) {
            reduceDrawDuration(event);
            extraProgress -= 1.0D;
        }

        if (extraProgress <= 0.0D) {
            return;
        }

        // Apply the fractional remainder as one extra tick every few ticks
        int interval = Math.max(1, (int) Math.ceil(1.0D / extraProgress));
        // Example: a remainder of 0.5 gives interval ceil(2) = 2, so one extra tick every second
        // game tick, and a remainder of 0.3 gives interval 4, slightly less than 0.3 per tick. The
        // player's tick counter is used, so timing is not aligned to when the draw began.
        if (player.tickCount % interval == 0) {
            reduceDrawDuration(event);
        }
    }

    private static void reduceDrawDuration(LivingEntityUseItemEvent.Tick event) {
        // The duration is never pushed below 0.
        if (event.getDuration() > 0) {
            event.setDuration(event.getDuration() - 1);
        }
    }
}
