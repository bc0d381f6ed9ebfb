package com.evberel.menu;

import com.evberel.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The radar's menu: no slots, only the position of the radar it shows. */
public class RadarMenu extends AbstractContainerMenu {

    private final BlockPos pos;

    public RadarMenu(int id, Inventory inventory, BlockPos pos) {
        super(ModRegistry.RADAR_MENU.get(), id);
        this.pos = pos;
    }

    /** The radar block this menu was opened from. */
    public BlockPos getPos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
