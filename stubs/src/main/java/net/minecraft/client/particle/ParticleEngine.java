// Stand-in for Minecraft's ParticleEngine: keeps the live particles and ticks them; nothing is drawn.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/**
 * The particle engine: {@link #add} keeps a particle, {@link #tick()} (stand-in internal, once per client tick)
 * ticks every live particle and drops dead ones; at most {@link #MAX_PARTICLES} are kept (the oldest go first).
 * Providers registered per particle type (see {@code RegisterParticleProvidersEvent}) make particles for
 * {@link #createParticle}.
 */
public class ParticleEngine {
    /** The most particles kept at once. */
    public static final int MAX_PARTICLES = 16384;

    private final Deque<Particle> particles = new ArrayDeque<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ParticleType<?>, SpriteSet> spriteSets = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private ClientLevel level;

    /** Keeps the particle until it dies. */
    public void add(Particle particle) {
        if (particle == null) return;
        if (particles.size() >= MAX_PARTICLES) particles.pollFirst();
        particles.addLast(particle);
    }

    /** Stand-in internal: ticks every particle and drops the dead ones. */
    public void tick() {
        for (Particle p : List.copyOf(particles)) {
            if (p.isAlive()) p.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    /** Stand-in internal: the live particles, oldest first. */
    public List<Particle> particles() {
        return new ArrayList<>(particles);
    }

    /** Stand-in internal: how many particles are live. */
    public int count() {
        return particles.size();
    }

    /** Drops every particle and sets the level new particles are made in. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** Makes a particle for the option through its type's provider and keeps it; null when there is none. */
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed) {
        ClientLevel lvl = level != null ? level : Minecraft.getInstance().level;
        return createParticle(options, lvl, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** Stand-in internal: as {@link #createParticle(ParticleOptions, double, double, double, double, double,
     * double)} in the given level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider provider = providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed, random);
        add(particle);
        return particle;
    }

    /** Stand-in internal: registers the provider of a particle type. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /**
     * Stand-in internal: builds the type's sprite set from {@code assets/<ns>/particles/<path>.json} (its
     * {@code textures} list, each a sprite of the particle atlas) and registers the provider made from it.
     * A type without that file throws, as the game does.
     */
    public <T extends ParticleOptions> ParticleProvider<T> register(ParticleType<T> type,
                                                                   SpriteParticleRegistration<T> registration) {
        SpriteSet sprites = spriteSet(type);
        ParticleProvider<T> provider = registration.create(sprites);
        register(type, provider);
        return provider;
    }

    private SpriteSet spriteSet(ParticleType<?> type) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        if (id == null) throw new IllegalStateException("Particle type is not registered: " + type);
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        ClassLoader loader = ParticleEngine.class.getClassLoader();
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = loader != null ? loader.getResourceAsStream(path)
                : ClassLoader.getSystemResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing texture list for particle " + id + " (" + path + ")");
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.PARTICLES);
            if (json.has("textures")) {
                for (JsonElement e : json.getAsJsonArray("textures")) {
                    sprites.add(atlas.getSprite(Identifier.parse(e.getAsString())));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
        if (sprites.isEmpty()) throw new IllegalStateException("No textures listed for particle " + id);
        SpriteSet set = new MutableSpriteSet(sprites);
        spriteSets.put(type, set);
        return set;
    }

    /** Makes a particle type's provider from its sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** A fixed list of sprites. */
    static final class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        MutableSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.get(lifetime <= 0 ? 0 : Math.min(sprites.size() - 1,
                    Math.max(0, age * (sprites.size() - 1) / lifetime)));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }

        @Override
        public TextureAtlasSprite first() {
            return sprites.get(0);
        }
    }
}
