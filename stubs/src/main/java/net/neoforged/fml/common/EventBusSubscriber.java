// Stand-in for NeoForge's @EventBusSubscriber: a class whose static @SubscribeEvent methods are registered.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * A class whose static {@code @SubscribeEvent} methods are registered by the loader on the dists listed:
 * each method on the mod bus if its event type is an IModBusEvent, else on the game bus.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
