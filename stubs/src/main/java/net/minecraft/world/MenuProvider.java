// Stand-in for Minecraft's MenuProvider: a menu constructor with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Opens a menu: the title to show plus the constructor of the server-side menu. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
