/*
 * Speeds up eating by cutting the use duration of any item with a food component, dividing it by
 * one plus the entity's eating speed attribute when that attribute is positive. The duration set
 * on the start event decides how long the use lasts, and this handler only ever lowers it.
 */
package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber(modid = "attributecore")
public final class EatingSpeedHandler {

    private EatingSpeedHandler() {
    }

    @SubscribeEvent
    public static void onItemUseStart(LivingEntityUseItemEvent.Start event) {
        LivingEntity entity = event.getEntity();
        ItemStack itemStack = event.getItem();

        if (itemStack.get(DataComponents.FOOD) == null) {
            return;
        }

        AttributeInstance attribute = entity.getAttribute(AttributeInit.EATING_SPEED);
        if (attribute == null) {
            return;
        }

        double bonus = Math.max(0.0D, attribute.getValue());
        if (bonus <= 0.0D) {
            return;
        }

        int originalDuration = event.getDuration();
        // At 1 tick the duration is already at the minimum the helper returns.
        if (originalDuration <= 1) {
            return;
        }

        int finalDuration = getModifiedDuration(originalDuration, bonus);
        if (finalDuration >= originalDuration) {
            return;
        }

        event.setDuration(finalDuration);
    }

    private static int getModifiedDuration(int originalDuration, double bonus) {
        // For 40 ticks and bonus 0.25 this gives round(40 / 1.25) = 32; the floor of 1 keeps every
        // use at least one tick long.
        long modifiedDuration = Math.round(originalDuration / (1.0D + bonus));
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, modifiedDuration));
    }
}
