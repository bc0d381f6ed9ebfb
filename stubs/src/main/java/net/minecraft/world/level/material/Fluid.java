// Stand-in for Minecraft's Fluid: a fluid type (empty, water, lava), source or flowing, and its fluid states.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid type. Water and lava come as a source fluid and a flowing fluid that share {@link #isSame}. */
public class Fluid {
    private final String family;
    private final boolean source;
    private final FluidState[] states = new FluidState[18];

    /** Stand-in internal: family "empty", "water" or "lava"; {@code source} for the still fluid. */
    public Fluid(String family, boolean source) {
        this.family = family;
        this.source = source;
    }

    /** The source fluid of this family. */
    public Fluid getSource() {
        return switch (family) {
            case "water" -> Fluids.WATER;
            case "lava" -> Fluids.LAVA;
            default -> Fluids.EMPTY;
        };
    }

    /** The flowing fluid of this family. */
    public Fluid getFlowing() {
        return switch (family) {
            case "water" -> Fluids.FLOWING_WATER;
            case "lava" -> Fluids.FLOWING_LAVA;
            default -> Fluids.EMPTY;
        };
    }

    public boolean isEmpty() {
        return family.equals("empty");
    }

    public FluidState defaultFluidState() {
        return source || isEmpty() ? state(8, false) : state(1, false);
    }

    /** A full source state of this family. */
    public FluidState getSource(boolean falling) {
        return getSource().state(8, falling);
    }

    /** A flowing state of this family holding {@code amount} (1..8). */
    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().state(Math.max(1, Math.min(8, amount)), falling);
    }

    private FluidState state(int amount, boolean falling) {
        int i = amount * 2 + (falling ? 1 : 0);
        FluidState s = states[i];
        if (s == null) {
            s = new FluidState(this, isEmpty() ? 0 : amount, falling);
            states[i] = s;
        }
        return s;
    }

    /** The block a fluid state stands for (water/lava with its level). */
    public BlockState createLegacyBlock(FluidState state) {
        BlockState block = switch (family) {
            case "water" -> Blocks.WATER.defaultBlockState();
            case "lava" -> Blocks.LAVA.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
        if (isEmpty()) return block;
        int level = source ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return block.setValue(LiquidBlock.LEVEL, level);
    }

    public boolean is(TagKey<Fluid> tag) {
        Identifier id = BuiltInRegistries.FLUID.getKey(this);
        return id != null && tag.contains(id);
    }

    /** Whether this is the still (source) fluid. */
    public boolean isSourceFluid() {
        return source && !isEmpty();
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.FLUID.getKey(this);
        return id == null ? family : id.toString();
    }
}
