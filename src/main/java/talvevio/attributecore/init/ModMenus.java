/*
 * Declares the mod's one menu type in a deferred register under the attributecore namespace. The
 * register method attaches that register to the mod event bus, and ATTRIBUTE_MENU only resolves
 * after registration has run.
 */
package talvevio.attributecore.init;

import talvevio.attributecore.menu.AttributeMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "attributecore");

    /**
     * The factory ignores the extra data buffer and builds the menu through its two-argument
     * constructor.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AttributeMenu>> ATTRIBUTE_MENU =
            MENUS.register("attribute_menu",
                    () -> IMenuTypeExtension.create((windowId, inventory, data) -> new AttributeMenu(windowId, inventory)));

    private ModMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
