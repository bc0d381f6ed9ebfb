// Stand-in for Minecraft's BlockEntityRenderState: a block entity's data extracted for one frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Position, state, type, packed light and breaking overlay of a block entity for this frame. */
public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public @Nullable BlockState blockState;
    public @Nullable BlockEntityType<?> blockEntityType;
    public int lightCoords;
    public ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress;

    /**
     * Fills the base fields from the block entity. Light: no light engine is stood in, so sky light is 15 where
     * the sky is visible and 0 elsewhere, block light 0.
     */
    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        Level level = blockEntity.getLevel();
        // Without a level the light packs to 0 here; the game then uses full brightness.
        int sky = level != null && level.canSeeSky(state.blockPos) ? 15 : 0;
        state.lightCoords = LightCoordsUtil.pack(0, sky);
        state.breakProgress = breakProgress;
    }
}
