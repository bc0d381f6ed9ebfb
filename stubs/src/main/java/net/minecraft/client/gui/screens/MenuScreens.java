// Stand-in for Minecraft's MenuScreens: the screen constructor registered for each menu type.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Screen constructors by menu type (filled by RegisterMenuScreensEvent). */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {
    }

    /** Stand-in internal: registers the screen of a menu type (a second registration of a type throws). */
    public static synchronized <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.containsKey(type)) {
            throw new IllegalStateException("Duplicate attempt to register screen for " + type);
        }
        SCREENS.put(type, constructor);
    }

    /**
     * Stand-in internal: the screen for a client menu (of the menu's type), or null when no screen is registered.
     * The launcher opens it with {@code Minecraft.setScreen}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized Screen create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory,
                                             Component title) {
        ScreenConstructor constructor = SCREENS.get(type);
        return constructor == null ? null : constructor.create(menu, inventory, title);
    }

    /** Makes the screen of a menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
