// Stand-in for Minecraft 1.21.1: the screen constructor bound to each menu type.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    public static Map<MenuType<?>, ScreenConstructor<?, ?>> registered() {
        return SCREENS;
    }

    /** Makes the client's menu and its screen, and shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor constructor = SCREENS.get(type);
        // A menu type with no screen throws here, unlike the game, which logs a warning and opens
        // nothing.
        if (constructor == null) {
            throw new IllegalStateException("No screen registered for menu type " + type);
        }
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu menu = type.create(containerId, inventory);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(constructor.create(menu, inventory, title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
