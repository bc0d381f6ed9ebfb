// Stand-in for NeoForge's IContainerFactory: makes a client menu from the extra data the server wrote.
package net.neoforged.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Builds a menu from its window id, the player's inventory and the extra data openMenu wrote. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    /**
     * Lacks NeoForge's data-less create.
     */
    T create(int windowId, Inventory inventory, FriendlyByteBuf data);
}
