// Stand-in for Minecraft's MenuType: a kind of container menu and the factory that builds its client side.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;

/**
 * A kind of menu. Its factory builds the client-side menu from the window id, the player's inventory and the
 * extra data the server wrote when opening it ({@link #create(int, Inventory, FriendlyByteBuf)}).
 */
public class MenuType<T extends AbstractContainerMenu> implements IMenuTypeExtension<T> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** The menu with no extra data. */
    public T create(int containerId, Inventory inventory) {
        return factory.create(containerId, inventory, new FriendlyByteBuf());
    }

    @Override
    public T create(int windowId, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(windowId, inventory, extraData);
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.MENU.getKey(this);
        return id == null ? "MenuType[unregistered]" : "MenuType[" + id + "]";
    }
}
