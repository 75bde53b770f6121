// Stand-in for Minecraft 1.21.1: a stack of an item, with its components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no count, so it is empty only when its item is null, and it starts with just the item's food
 * component, not the item's full default set.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
        if (item != null && item.getFood() != null) {
            components.put(DataComponents.FOOD, item.getFood());
        }
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> void set(DataComponentType<? super T> type, T value) {
        components.put(type, value);
    }

    public UseAnim getUseAnimation() {
        return item.getUseAnimation(this);
    }

    public int getUseDuration(LivingEntity entity) {
        return item.getUseDuration(this, entity);
    }
}
