// Stand-in for NeoForge's IMenuTypeExtension: menu types whose client menu reads extra data from a buffer.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

/** Implemented by MenuType: builds the client menu from the extra data written by openMenu. */
public interface IMenuTypeExtension<T> {
    /** A menu type whose factory reads the extra data. */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** Builds the menu for that window from the extra data. */
    T create(int windowId, Inventory inventory, FriendlyByteBuf extraData);
}
