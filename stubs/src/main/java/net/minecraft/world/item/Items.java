// Stand-in for Minecraft 1.21.1: the items the jobs use.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item BREAD = new Item(new Item.Properties().food(new FoodProperties(5, 6.0F)));
    public static final Item POTION = new PotionItem(new Item.Properties());
    public static final Item BOW = new BowItem(new Item.Properties());
    public static final Item SHIELD = new ShieldItem(new Item.Properties());

    private Items() {
    }
}
