// Stand-in for Minecraft's EntityRenderDispatcher: runs the entity renderers for a frame.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.Nullable;

/** Holds one renderer per entity type and extracts + submits each entity. */
public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?, ?>> renderers = Map.of();
    private final Set<EntityType<?>> withoutRenderer = new LinkedHashSet<>();

    /** Stand-in internal: (re)makes the renderers from {@link EntityRenderers}. */
    public void resetRenderers() {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> @Nullable EntityRenderer<T, EntityRenderState> getRenderer(T entity) {
        return (EntityRenderer<T, EntityRenderState>) renderers.get(entity.getType());
    }

    /**
     * Stand-in internal: extracts and submits each entity that is not removed, the pose stack translated to it
     * relative to the camera. A renderer that leaves the pose stack unbalanced throws.
     *
     * @return how many entities were submitted
     */
    public int submit(Iterable<? extends Entity> entities, float partialTick, PoseStack poseStack,
                      SubmitNodeCollector collector, CameraRenderState camera) {
        int count = 0;
        for (Entity entity : entities) {
            if (entity.isRemoved()) continue;
            EntityRenderer<Entity, EntityRenderState> renderer = getRenderer(entity);
            if (renderer == null) {
                withoutRenderer.add(entity.getType());
                continue;
            }
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(entity, state, partialTick);
            int depth = poseStack.depth();
            poseStack.pushPose();
            poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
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
