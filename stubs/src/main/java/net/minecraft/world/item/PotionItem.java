// Stand-in for Minecraft 1.21.1: a potion, drunk in 32 ticks.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }
}
