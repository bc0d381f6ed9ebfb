// Stand-in for Minecraft's InsideBlockEffectApplier: handed to Block.entityInside for the blocks an entity is in.
package net.minecraft.world.entity;

import java.util.function.Consumer;

/**
 * Collects what the blocks an entity stands in do to it. The applier an entity hands out
 * ({@link #immediate(Entity)}) runs each effect at once, since nothing here orders effects between blocks;
 * {@link #NOOP} drops them.
 */
public interface InsideBlockEffectApplier {
    /** Ignores block effects. */
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {
        @Override
        public void runBefore(Consumer<Entity> effect) {
        }

        @Override
        public void runAfter(Consumer<Entity> effect) {
        }
    };

    void runBefore(Consumer<Entity> effect);

    void runAfter(Consumer<Entity> effect);

    /** The applier an entity hands to the blocks it is inside: effects run on it immediately. */
    static InsideBlockEffectApplier immediate(Entity entity) {
        return new InsideBlockEffectApplier() {
            @Override
            public void runBefore(Consumer<Entity> effect) {
                effect.accept(entity);
            }

            @Override
            public void runAfter(Consumer<Entity> effect) {
                effect.accept(entity);
            }
        };
    }
}
