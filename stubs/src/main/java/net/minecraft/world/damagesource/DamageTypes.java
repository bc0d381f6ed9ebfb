// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types, and their built-in values.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Vanilla damage type keys. Their values (vanilla's message ids and exhaustion) are built in here, since
 * vanilla's data files aren't on the class path; {@link #holder(ResourceKey)} hands out one holder per key.
 * The sets below stand for vanilla's damage type tags (is_fire, bypasses_armor, bypasses_invulnerability,
 * is_explosion).
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall");
    public static final ResourceKey<DamageType> DROWN = key("drown");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    static final Set<ResourceKey<DamageType>> IS_FIRE = Set.of(IN_FIRE, ON_FIRE, LAVA);
    static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR =
            Set.of(ON_FIRE, IN_WALL, DROWN, FALL, FELL_OUT_OF_WORLD, GENERIC, GENERIC_KILL, MAGIC);
    static final Set<ResourceKey<DamageType>> BYPASSES_INVULNERABILITY = Set.of(FELL_OUT_OF_WORLD, GENERIC_KILL);
    static final Set<ResourceKey<DamageType>> IS_EXPLOSION = Set.of(EXPLOSION, PLAYER_EXPLOSION);

    private static final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> BUILT_IN = new HashMap<>();

    static {
        put(IN_FIRE, "inFire", 0.1F);
        put(ON_FIRE, "onFire", 0.0F);
        put(LAVA, "lava", 0.1F);
        put(LIGHTNING_BOLT, "lightningBolt", 0.1F);
        put(IN_WALL, "inWall", 0.0F);
        put(DROWN, "drown", 0.0F);
        put(FALL, "fall", 0.0F);
        put(FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
        put(GENERIC, "generic", 0.0F);
        put(GENERIC_KILL, "genericKill", 0.0F);
        put(MAGIC, "magic", 0.0F);
        put(FALLING_BLOCK, "fallingBlock", 0.1F);
        BUILT_IN.put(EXPLOSION, new Holder.Reference<>(EXPLOSION, new DamageType("explosion", DamageScaling.ALWAYS, 0.1F)));
        BUILT_IN.put(PLAYER_EXPLOSION,
                new Holder.Reference<>(PLAYER_EXPLOSION, new DamageType("explosion.player", DamageScaling.ALWAYS, 0.1F)));
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    private static void put(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        BUILT_IN.put(key, new Holder.Reference<>(key, new DamageType(msgId, exhaustion)));
    }

    /** Stand-in internal: the built-in holder of a vanilla damage type (null for others). */
    public static Holder.Reference<DamageType> holder(ResourceKey<DamageType> key) {
        return BUILT_IN.get(key);
    }

    private DamageTypes() {}
}
