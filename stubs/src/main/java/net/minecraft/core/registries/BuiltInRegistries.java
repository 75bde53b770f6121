// Stand-in for Minecraft 1.21.1: the built-in registries mods add to.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

import java.util.List;

public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);

    /** The registries a RegisterEvent is fired for, in order. */
    public static final List<Registry<?>> REGISTRY = List.of(ATTRIBUTE, MOB_EFFECT, ITEM, MENU);

    private BuiltInRegistries() {
    }
}
