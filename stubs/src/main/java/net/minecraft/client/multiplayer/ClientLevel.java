// Stand-in for Minecraft's ClientLevel: the client's copy of the world, with its own entities ticked client-side.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockStorage;

/**
 * The client level: reads the same block storage as the server's level (so blocks mirror it) but keeps its own
 * entity instances, ticked with {@code isClientSide()} true. Keeping those entities in step with the server's is
 * the launcher's job through {@link #addEntity} / {@link #removeEntity}. Particles it is asked to add go to the
 * client's particle engine.
 */
public class ClientLevel extends Level implements BlockAndTintGetter {

    public ClientLevel(ResourceKey<Level> dimension, BlockStorage blocks) {
        super(dimension, true, blocks);
    }

    /** Air where the server has not generated the chunk: the client never generates one. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4) ? super.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    /** Leaves the shared storage to the server: a change made on the client (a prediction) is not kept. */
    @Override
    public boolean setBlock(BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        return false;
    }

    /** Stand-in internal: an entity the server tracks comes into this level. */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    /** Stand-in internal: the entity left this level (it is discarded; the next tick drops it). */
    public void removeEntity(Entity entity) {
        entity.discard();
    }

    /** The entities to draw this frame: every live entity of this level. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }

    /** Makes the particle through the client's particle engine (nothing when its type has no provider). */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(options, this, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** Plays the sound on the client's sound manager. */
    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(
                new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
    }

    /** A sound caused by a player: heard here only when that player is the local one (others hear it via the
     * server). */
    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        if (except != null && except == Minecraft.getInstance().player) {
            playLocalSound(x, y, z, sound, source, volume, pitch, false);
        }
    }

    /** As {@link #playSound(Entity, double, double, double, SoundEvent, SoundSource, float, float)} at the block's
     * centre. */
    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Stand-in internal: copies the server level's game time, day time, rain and thunder. */
    public void syncFrom(Level server) {
        setGameTime(server.getGameTime());
        setDayTime(server.getDayTime());
        float rain = server.getRainLevel(1.0F);
        setRainLevel(rain);
        setThunderLevel(rain > 0 ? server.getThunderLevel(1.0F) / rain : 0);
    }

    /** Stand-in internal, once per client tick: ticks this level's block entities and entities. */
    public void tickClient() {
        tickBlockEntities();
        tickEntities();
    }
}
