// Stand-in for Minecraft's FlowingFluid: water or lava, which have source and flowing forms.
package net.minecraft.world.level.material;

/** A fluid that flows (water, lava). Flow itself is not simulated here. */
public class FlowingFluid extends Fluid {
    public FlowingFluid(String family, boolean source) {
        super(family, source);
    }
}
