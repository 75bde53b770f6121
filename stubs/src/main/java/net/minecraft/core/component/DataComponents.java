// Stand-in for Minecraft 1.21.1: item component types.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;

public final class DataComponents {
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("minecraft:food");

    private DataComponents() {
    }
}
