// Stand-in for Minecraft's EntityTypeTest: a cast test that picks entities of one class (or one type) out of a query.
package net.minecraft.world.level.entity;

import org.jetbrains.annotations.Nullable;

/** Tests an entity of base class {@code B} and hands it back as a {@code T}, or null if it isn't one. */
public interface EntityTypeTest<B, T extends B> {
    /** Matches instances of the class and its subclasses. */
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Nullable
            @Override
            public T tryCast(B entity) {
                return cls.isInstance(entity) ? cls.cast(entity) : null;
            }

            @Override
            public Class<? extends B> getBaseClass() {
                return cls;
            }
        };
    }

    @Nullable
    T tryCast(B entity);

    Class<? extends B> getBaseClass();
}
