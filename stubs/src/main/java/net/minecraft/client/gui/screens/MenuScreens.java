// Stand-in for Minecraft's MenuScreens (not the real class): the screen constructor registered per menu type, and
// openScreen, the host's hook that builds the registered screen for a menu opened on the local client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        // Registering a type twice replaces the old constructor here; Minecraft throws
        // IllegalStateException.
        SCREENS.put(type, constructor);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Screen openScreen(T menu, Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor((MenuType<T>) menu.getType());
        // No constructor gives null here; Minecraft logs a warning and opens nothing.
        if (constructor == null)
            return null;
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = constructor.create(menu, minecraft.player.getInventory(), title);
        minecraft.setScreen(screen);
        return screen;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
