// Stand-in for Minecraft's BlockEntityRenderDispatcher: runs the block entity renderers for a frame.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Holds one renderer per block entity type and extracts + submits each block entity in view. */
public class BlockEntityRenderDispatcher {
    private Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = Map.of();

    /** Stand-in internal: (re)makes the renderers from {@link BlockEntityRenderers}. */
    public void resetRenderers() {
        renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityRenderer<T, BlockEntityRenderState> getRenderer(T blockEntity) {
        return (BlockEntityRenderer<T, BlockEntityRenderState>) renderers.get(blockEntity.getType());
    }

    /**
     * Stand-in internal: for each block entity with a renderer and in view, extracts its state and submits it
     * with the pose stack translated to the block relative to the camera. A renderer that leaves the pose
     * stack unbalanced throws.
     *
     * @return how many block entities were submitted
     */
    public int submit(Iterable<? extends BlockEntity> blockEntities, float partialTick, PoseStack poseStack,
                      SubmitNodeCollector collector, CameraRenderState camera) {
        Vec3 cam = camera.pos;
        int count = 0;
        for (BlockEntity be : blockEntities) {
            BlockEntityRenderer<BlockEntity, BlockEntityRenderState> renderer = getRenderer(be);
            if (renderer == null || !renderer.shouldRender(be, cam)) continue;
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(be, state, partialTick, cam, null);
            BlockPos pos = state.blockPos;
            int depth = poseStack.depth();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            renderer.submit(state, poseStack, collector, camera);
            poseStack.popPose();
            if (poseStack.depth() != depth) {
                throw new IllegalStateException("Pose stack not balanced by " + renderer.getClass().getName());
            }
            count++;
        }
        return count;
    }
}
