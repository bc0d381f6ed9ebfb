// Stand-in for Minecraft's AbstractContainerMenu: an open container screen's server/client logic (no slots here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A menu of a given type and window id. The stand-in keeps no slots; subclasses say shift-click and validity. */
public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** What shift-clicking slot {@code index} moves (EMPTY when nothing). */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Whether the player may keep the menu open. */
    public abstract boolean stillValid(Player player);

    /** Called when the menu closes. */
    public void removed(Player player) {
    }
}
