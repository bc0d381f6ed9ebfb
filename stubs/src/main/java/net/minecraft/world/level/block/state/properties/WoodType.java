// Stand-in for Minecraft's WoodType: a wood family (its block set) for gates and signs.
package net.minecraft.world.level.block.state.properties;

/** A wood family. */
public record WoodType(String name, BlockSetType setType) {
    public static final WoodType OAK = new WoodType("oak", BlockSetType.OAK);
}
