/*
 * Shortens the use time of drink-style items that are not food, dividing the event's duration by
 * one plus the entity's consumable use speed attribute. This handler and the eating handler listen
 * to the same start event but split items by the food component, so at most one of them changes a
 * given use.
 */
package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ConsumableUseSpeedHandler {

    private ConsumableUseSpeedHandler() {
    }

    @SubscribeEvent
    public static void onItemUseStart(LivingEntityUseItemEvent.Start event) {
        LivingEntity entity = event.getEntity();
        ItemStack itemStack = event.getItem();

        // Food is handled by EatingSpeedHandler.
        if (itemStack.has(DataComponents.FOOD)) {
            return;
        }

        if (itemStack.getUseAnimation() != UseAnim.DRINK) {
            return;
        }

        AttributeInstance attribute = entity.getAttribute(AttributeInit.CONSUMABLE_USE_SPEED);
        if (attribute == null) {
            return;
        }

        double bonus = Math.max(0.0D, attribute.getValue());
        if (bonus <= 0.0D) {
            return;
        }

        int originalDuration = event.getDuration();
        // A duration of 1 tick already equals the floor the helper enforces, so it cannot be
        // shortened.
        if (originalDuration <= 1) {
            return;
        }

        int finalDuration = getModifiedDuration(originalDuration, bonus);
        // Small durations may round back up, as 3 ticks with bonus 0.1 gives round(2.73) = 3.
        if (finalDuration >= originalDuration) {
            return;
        }

        event.setDuration(finalDuration);
    }

    private static int getModifiedDuration(int originalDuration, double bonus) {
        // With 32 ticks and bonus 1.0 this is 32 / 2 = 16; the result is then held between 1 and
        // Integer.MAX_VALUE.
        long modifiedDuration = Math.round(originalDuration / (1.0D + bonus));
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, modifiedDuration));
    }
}
