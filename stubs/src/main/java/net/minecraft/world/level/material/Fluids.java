// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under minecraft:.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla fluids. */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid("empty", true));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid("water", false));
    public static final FlowingFluid WATER = register("water", new FlowingFluid("water", true));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new FlowingFluid("lava", false));
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid("lava", true));

    private Fluids() {}

    private static <T extends Fluid> T register(String name, T fluid) {
        BuiltInRegistries.FLUID.register(Identifier.withDefaultNamespace(name), fluid);
        return fluid;
    }
}
