package com.evberel.disaster;

import com.evberel.Config;
import com.evberel.network.ShakePayload;
import com.evberel.registry.ModRegistry;
import com.evberel.util.Sounds;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * One volcano: a cone built into the real terrain, a crater with a vent,
 * lava rivers that run downhill, and an eruption cycle in which lava and
 * bombs go wherever they land.
 *
 * <p>The cone is carved into actual ground, the vent is a <b>magma block
 * under a hollow chimney</b>, and the flows are real lava blocks. Building
 * and cooling only touch a bounded number of blocks per tick.
 */
public class Volcano {

    /** A stage of the eruption cycle. */
    public enum Phase {
        /** Sited on the map but the chunks are not loaded yet. */
        PLANNED,
        /** Carving the cone into the terrain. */
        BUILDING,
        /** Idle; a timer counts down to the next eruption. */
        DORMANT,
        /** Ground shakes, the top of the mountain smokes. */
        TREMOR,
        /** Smoke pours out of the crater; vents open around it. */
        GASES,
        /** Lava flows and bombs fly. */
        LAVA,
        /** Lava cools into hardened rock. */
        REST;

        public String key() {
            return "volcano.evberel.phase." + name().toLowerCase(Locale.ROOT);
        }

        /**
         * REST is excluded: cooling runs, but the eruption itself is over.
         */
        public boolean active() {
            return this == TREMOR || this == GASES || this == LAVA;
        }
    }

    /** Length of each eruption phase in ticks. */
    public static final int TREMOR_TICKS = 1200;
    public static final int GASES_TICKS = 600;
    public static final int LAVA_TICKS = 6000;

    /** Cap on the lava blocks one volcano keeps track of. */
    private static final int MAX_LAVA = 4000;

    // ---- persisted (a mid-eruption save resumes mid-eruption) --------------

    public int id;
    public int x;
    public int z;
    /** Level the cone sits on (lowest sampled ground under its footprint). */
    public int baseY;
    /** The world floor, so the vent never reaches below it. */
    private int worldMinY = -64;
    /**
     * Cone height above baseY and footprint radius, in blocks.
     */
    public int height;
    public int radius;
    public int craterRadius;
    /** Depth of the crater inside the rim. */
    public int craterDepth;
    public Phase phase = Phase.PLANNED;
    /** Ticks spent in the current phase (or dormant, to the next eruption). */
    public int timer;
    /** Region this volcano belongs to, or -1. */
    public long region = -1L;

    /** Next footprint cell to carve, so building is resumable across ticks. */
    private int buildCursor;

    /**
     * Block positions packed with BlockPos.asLong. ventLava cools to obsidian and flowLava to
     * basalt.
     */
    private final LongArrayList ventLava = new LongArrayList();
    private final LongArrayList flowLava = new LongArrayList();
    /**
     * The live tip of each lava river. There are at most 3 while LAVA runs, and the list is
     * cleared when it ends.
     */
    private final LongArrayList riverHeads = new LongArrayList();

    private final transient List<FallingBlockEntity> bombs = new ArrayList<>();

    public static Volcano plan(int id, int x, int z, RandomSource r) {
        Volcano v = new Volcano();
        v.id = id;
        v.x = x;
        v.z = z;
        // The height is 30 to 55 blocks. For example, a height of 40 gives a radius of 54.
        v.height = 30 + r.nextInt(26);
        // Slope 1.35 looks like a real cone rather than a pile of dirt.
        v.radius = (int) (v.height * 1.35f);
        // The crater radius is 6 to 9 blocks and the crater depth is 7 to 10 blocks.
        v.craterRadius = 6 + r.nextInt(4);
        v.craterDepth = 7 + r.nextInt(4);
        return v;
    }

    /** Y of the crater rim. */
    public int rimY() {
        return baseY + rimHeight();
    }

    private int rimHeight() {
        // For example, height 40, radius 54 and crater 8 give 40 * (1 - 8/54)^1.25 ≈ 32.7, so the
        // rim sits 32 blocks above baseY. This equals the outer slope curve at d = craterRadius
        // without the wobble, so bowl and slope meet at the rim.
        return (int) (height * Math.pow(1.0 - (double) craterRadius / radius, 1.25));
    }

    public int craterFloorY() {
        return rimY() - craterDepth;
    }

    /** Where the magma column starts, deep under the crater. */
    public int ventBottomY() {
        // With the rim at +32 and a crater depth of 10, the floor is at baseY + 22 and the vent
        // bottom at baseY + 8. Near the world floor it is clamped to two blocks above it.
        return Math.max(craterFloorY() - 14, worldMinY + 2);
    }

    /** Surface Y of the cone at an offset from the summit column, or MIN_VALUE outside it. */
    private int surfaceAt(int dx, int dz) {
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d >= radius) return Integer.MIN_VALUE;
        // A little noise so the profile is not a perfect math curve.
        double wobble = Math.sin(dx * 0.31 + dz * 0.17) * 1.2 + Math.cos(dz * 0.27 - dx * 0.11) * 1.2;
        double h;
        if (d < craterRadius) {
            // Crater bowl: the rim relaxing down to the floor.
            double t = d / craterRadius;
            // At the centre this gives rimHeight - craterDepth, the crater floor. At d =
            // craterRadius it gives the rim.
            h = rimHeight() - craterDepth * (1.0 - t * t);
        } else {
            // Convex growth curve, a touch steeper than a pure cone.
            double t = d / radius;
            h = height * Math.pow(1.0 - t, 1.25) + wobble * t;
        }
        return baseY + (int) Math.round(h);
    }

    /** True for the few columns that make up the living vent. */
    private boolean inVent(int dx, int dz) {
        // A 3x3 hole rather than a single column: one block of lava between
        // two solid neighbours cannot spread, so the sources could never
        // reach the crater floor and would form a floating plug instead.
        return dx * dx + dz * dz <= 2;
    }

    /**
     * A bit of fake noise to vary materials without calling
     * a positional RNG every block (and reproducible, so rebuilds match).
     */
    private static int hash(int a, int b, int c) {
        int h = a * 73856093 ^ b * 19349663 ^ c * 83492791;
        h ^= h >>> 13;
        return Math.abs(h * 1540483477);
    }

    /** Surface material by a block's height on the cone and position. */
    private BlockState material(int bx, int by, int bz, boolean surface) {
        double f = (double) (by - baseY) / height;
        // Equal coordinates always give the same roll, so a rebuild picks the same materials.
        int roll = hash(bx, by, bz) % 100;
        if (f > 0.75) {
            // The dark, jagged top.
            return roll < 50 ? Blocks.BLACKSTONE.defaultBlockState()
                    : Blocks.BASALT.defaultBlockState();
        }
        if (f > 0.4) {
            if (roll < 40) return Blocks.BASALT.defaultBlockState();
            return roll < 70 ? Blocks.TUFF.defaultBlockState()
                    : Blocks.ANDESITE.defaultBlockState();
        }
        // Exposed soil at the foot now and then, so it blends into the biome.
        if (surface && roll < 30) return roll < 15 ? Blocks.COARSE_DIRT.defaultBlockState()
                : Blocks.GRAVEL.defaultBlockState();
        if (roll < 40) return Blocks.STONE.defaultBlockState();
        return roll < 65 ? Blocks.ANDESITE.defaultBlockState()
                : Blocks.TUFF.defaultBlockState();
    }

    /** First solid, unfluidy block at a column. */
    private static int groundY(ServerLevel level, int bx, int bz) {
        // Ignore leaves and trees, or a forest becomes the volcano's floor.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz) - 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(bx, y, bz);
        for (; y > level.getMinY(); y--) {
            pos.setY(y);
            BlockState s = level.getBlockState(pos);
            if (!s.isAir() && s.getFluidState().isEmpty()
                    && !s.is(BlockTags.LEAVES) && !s.is(BlockTags.LOGS)
                    && !s.canBeReplaced()) return y;
        }
        // If the loop finds nothing, this returns the world's minimum Y without checking that
        // block.
        return y;
    }

    // =========================================================================
    //  Ticking
    // =========================================================================

    public void tick(ServerLevel level) {
        RandomSource r = level.getRandom();
        switch (phase) {
            case PLANNED -> {
                // Base on the LOWEST ground under the footprint, sampled off
                // the summit, or one side is shaved and the other floats.
                // This also waits for the chunks to exist.
                if (!level.hasChunksAt(x - radius - 4, z - radius - 4, x + radius + 4, z + radius + 4)) return;
                int min = Integer.MAX_VALUE;
                // Twelve points at 0.6 of the radius, plus the summit column, give the base
                // height.
                for (int i = 0; i < 12; i++) {
                    double a = i / 12.0 * Math.PI * 2;
                    min = Math.min(min, groundY(level,
                            x + (int) (Math.cos(a) * radius * 0.6),
                            z + (int) (Math.sin(a) * radius * 0.6)));
                }
                baseY = Math.min(min, groundY(level, x, z));
                // This is kept so ventBottomY can clamp without a level at hand.
                worldMinY = level.getMinY();
                phase = Phase.BUILDING;
            }
            case BUILDING -> {
                if (!level.hasChunksAt(x - radius, z - radius, x + radius, z + radius)) return;
                build(level);
            }
            case DORMANT -> {
                // With eruptions switched off the countdown freezes rather than running on.
                if (!Config.VOLCANO_ERUPTIONS.get()) return;
                if (timer > 0) timer--;
                // Only erupt where someone could actually see it.
                if (timer <= 0 && level.isLoaded(new BlockPos(x, baseY, z)) && playerWithin(level, 300)) {
                    startEruption(level);
                }
            }
            case TREMOR, GASES, LAVA, REST -> {
                // An unloaded centre pauses the whole cycle, so phases never advance off-screen.
                if (!level.isLoaded(new BlockPos(x, baseY, z))) return;
                timer++;
                switch (phase) {
                    case TREMOR -> tremor(level, r);
                    case GASES -> gases(level, r);
                    case LAVA -> lava(level, r);
                    // REST still ticks here even though active() reports false for it.
                    default -> rest(level);
                }
            }
            default -> {
            }
        }
    }

    private boolean playerWithin(ServerLevel level, double range) {
        for (ServerPlayer p : level.players()) {
            double dx = p.getX() - x;
            double dz = p.getZ() - z;
            if (dx * dx + dz * dz < range * range) return true;
        }
        return false;
    }

    // =========================================================================
    //  Building
    // =========================================================================

    private void build(ServerLevel level) {
        int side = radius * 2 + 1;
        int budget = 9000;
        // The budget is only checked between columns, and a column is always finished once
        // started, so one tick can go past 9000 writes by a column's height. Cells outside the
        // cone cost nothing.
        while (budget > 0 && buildCursor < side * side) {
            // The cursor walks the square row by row. For radius 54 that is 109 * 109 = 11881
            // cells.
            int dx = buildCursor % side - radius;
            int dz = buildCursor / side - radius;
            buildCursor++;

            int top = surfaceAt(dx, dz);
            if (top == Integer.MIN_VALUE) continue;
            int bx = x + dx;
            int bz = z + dz;
            int ground = groundY(level, bx, bz);
            boolean vent = inVent(dx, dz);

            // Where the ground already rises above the cone surface this loop places nothing. That
            // terrain is left standing, and only the clearing pass above the surface touches it.
            for (int y = ground + 1; y <= top; y++) {
                BlockState state;
                if (vent) {
                    // A hollow chimney down into the heart of the mountain,
                    // with a magma block at its bottom.
                    state = y > ventBottomY() ? Blocks.AIR.defaultBlockState()
                            : y == ventBottomY() ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : material(bx, y, bz, y == top);
                } else {
                    state = material(bx, y, bz, y == top);
                    // The crater floor is paved with blackstone.
                    if (dx * dx + dz * dz < craterRadius * craterRadius && y == top) {
                        state = Blocks.BLACKSTONE.defaultBlockState();
                    }
                }
                level.setBlock(new BlockPos(bx, y, bz), state, Block.UPDATE_CLIENTS);
                budget--;
            }
            // The vent must actually open at the crater floor.
            if (vent) {
                // The fill loop above only starts at the old ground. This pass cuts the shaft from
                // the vent bottom up to the crater floor even where it lies below that ground.
                for (int y = ventBottomY(); y <= craterFloorY(); y++) {
                    level.setBlock(new BlockPos(bx, y, bz),
                            y == ventBottomY() ? Blocks.MAGMA_BLOCK.defaultBlockState()
                                    : Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_CLIENTS);
                }
            }
            // Clear trees, plants and fluids sitting on the cone.
            for (int y = top + 1; y <= top + 30; y++) {
                BlockPos pos = new BlockPos(bx, y, bz);
                BlockState s = level.getBlockState(pos);
                if (!s.isAir() && (s.is(BlockTags.LEAVES) || s.is(BlockTags.LOGS)
                        || s.canBeReplaced() || !s.getFluidState().isEmpty())) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    budget--;
                }
            }
        }
        if (buildCursor >= side * side) {
            phase = Phase.DORMANT;
            // The first eruption comes 24000 to 95999 ticks after building ends.
            timer = 24000 + level.getRandom().nextInt(72000);
        }
    }

    // =========================================================================
    //  The eruption cycle
    // =========================================================================

    /** Starts an eruption, unless the cone is not built yet. */
    public void startEruption(ServerLevel level) {
        // From any other phase, including mid-eruption or REST, this restarts at TREMOR. Lava
        // already being tracked is kept for the next cooling.
        if (phase == Phase.PLANNED || phase == Phase.BUILDING) return;
        phase = Phase.TREMOR;
        timer = 0;
        announce(level, 500, Component.translatable("alert.evberel.volcano_waking"),
                ChatFormatting.GOLD, false);
    }

    private void tremor(ServerLevel level, RandomSource r) {
        int top = rimY();
        // Smoke and ash from the crater while it wakes.
        if (timer % 4 == 0) {
            particles(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, top + 1, 6, craterRadius * 0.6, 0.6, 0.02);
        }
        if (timer % 10 == 0) {
            particles(level, ParticleTypes.WHITE_ASH, top + 2, 30, craterRadius, 2.0, 0.02);
        }
        if (timer % 10 == 0) shake(level, 50, 0.18f);
        if (timer % 40 == 0) rumble(level, 80, 0.6f);
        if (timer >= TREMOR_TICKS) advance(Phase.GASES);
    }

    private void gases(ServerLevel level, RandomSource r) {
        int top = rimY();
        if (timer % 2 == 0) {
            particles(level, ParticleTypes.LARGE_SMOKE, top + 1, 20, craterRadius * 0.7, 1.5, 0.08);
            particles(level, ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, top + 1, 4, craterRadius * 0.5, 0.5, 0.01);
        }
        // Vents break open around the crater.
        if (timer % 5 == 0) {
            for (int i = 0; i < 3; i++) {
                double a = r.nextDouble() * Math.PI * 2;
                double d = craterRadius * (0.8 + r.nextDouble() * 1.6);
                int bx = x + (int) (Math.cos(a) * d);
                int bz = z + (int) (Math.sin(a) * d);
                BlockPos pos = new BlockPos(bx,
                        level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz) - 1, bz);
                // Spots more than 12 blocks below the rim are skipped, so vents only open near the
                // summit.
                if (pos.getY() < top - 12) continue;
                BlockState s = level.getBlockState(pos);
                // Only natural stone and the cone's rock turn to magma. Soil, gravel and andesite
                // on the cone are left alone.
                if (s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(Blocks.BASALT)
                        || s.is(Blocks.BLACKSTONE) || s.is(Blocks.TUFF)) {
                    level.setBlock(pos, Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        if (timer % 10 == 0) shake(level, 50, 0.22f);
        if (timer % 40 == 0) rumble(level, 100, 0.8f);
        if (timer >= GASES_TICKS) {
            explode(level, r);
            advance(Phase.LAVA);
        }
    }

    private void advance(Phase next) {
        phase = next;
        timer = 0;
    }

    private void explode(ServerLevel level, RandomSource r) {
        int top = rimY();
        // A blast that breaks no blocks; only the crater is cleared below.
        level.explode(null, x + 0.5, top + 2, z + 0.5, 7.0f, false, Level.ExplosionInteraction.NONE);
        particles(level, ParticleTypes.EXPLOSION_EMITTER, top + 3, 3, 3.0, 3.0, 0.0);
        particles(level, ParticleTypes.LAVA, top + 1, 80, craterRadius, 2.0, 0.5);
        shake(level, 160, 0.6f);
        announce(level, 500, Component.translatable("alert.evberel.volcano_erupting"),
                ChatFormatting.RED, true);
        // Blow out the hardened plug left in the vent and crater by the last
        // eruption.
        for (int dx = -craterRadius; dx <= craterRadius; dx++) {
            for (int dz = -craterRadius; dz <= craterRadius; dz++) {
                boolean vent = inVent(dx, dz);
                // Only the vent and columns strictly inside craterRadius - 1 are cleared. The rim
                // ring is left standing.
                if (!vent && dx * dx + dz * dz >= (craterRadius - 1) * (craterRadius - 1)) continue;
                // The start sits one block above the cone surface, so the blackstone floor and the
                // vent's magma block are kept. Only cooled rock above them is removed.
                int from = vent ? ventBottomY() + 1 : surfaceAt(dx, dz) + 1;
                for (int y = from; y < top + 2; y++) {
                    BlockPos pos = new BlockPos(x + dx, y, z + dz);
                    BlockState s = level.getBlockState(pos);
                    if (s.is(Blocks.OBSIDIAN) || s.is(Blocks.BASALT)
                            || s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.BLACKSTONE)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
        // Throw a volley of rocks. They are entities, so they arc over the
        // rim and land wherever gravity takes them.
        int bombs = 5 + r.nextInt(6);
        for (int i = 0; i < bombs; i++) {
            BlockState rock = r.nextBoolean() ? Blocks.MAGMA_BLOCK.defaultBlockState()
                    : Blocks.STONE.defaultBlockState();
            throwBlock(level, rock, 0.9 + r.nextDouble() * 0.6, 0.3 + r.nextDouble() * 0.6, r);
        }
    }

    private void lava(ServerLevel level, RandomSource r) {
        int top = rimY();
        if (timer % 3 == 0) {
            particles(level, ParticleTypes.LAVA, top + 1, 6, craterRadius * 0.6, 0.5, 0.3);
            particles(level, ParticleTypes.LARGE_SMOKE, top + 2, 10, craterRadius * 0.6, 2.0, 0.1);
        }
        if (timer % 20 == 0) shake(level, 60, 0.12f);
        if (timer % 60 == 0) rumble(level, 100, 0.5f);

        // The vent fills from below, layer by layer, until it spills over.
        if (timer % 8 == 0) {
            // The timer restarts at 0 on entering LAVA, so layer k above the vent bottom is filled
            // at tick 8k, starting with the magma block itself, which placeLava leaves in place.
            // With the usual 14-block shaft and a crater depth of 8, the lava reaches the rim
            // after about (14 + 8) * 8 = 176 ticks. Rivers can only start after that.
            int layer = ventBottomY() + timer / 8;
            if (layer <= top) {
                fillLayer(level, layer);
            } else if (riverHeads.size() < 3 && timer % 80 == 0) {
                startRiver(level, r);
            }
        }
        if (timer % 10 == 0) advanceRivers(level, r);

        // Bombs, which arc over the rim and land anywhere downhill.
        if (timer % 30 == 0) {
            int n = 1 + r.nextInt(3);
            for (int i = 0; i < n; i++) {
                throwBlock(level, Blocks.MAGMA_BLOCK.defaultBlockState(),
                        0.6 + r.nextDouble() * 0.6, 0.4 + r.nextDouble() * 0.7, r);
            }
        }
        landBombs(level);

        if (timer >= LAVA_TICKS) {
            advance(Phase.REST);
            // River heads end here, but the lava they laid stays in flowLava for REST to cool.
            riverHeads.clear();
        }
    }

    /** Source-lava one ring of the vent at a given height. */
    private void fillLayer(ServerLevel level, int y) {
        int cr = craterRadius;
        for (int dx = -cr; dx <= cr; dx++) {
            for (int dz = -cr; dz <= cr; dz++) {
                boolean vent = inVent(dx, dz);
                // Below the crater floor only the vent columns are filled. Above it, the whole
                // crater disc is filled and the bowl's solid blocks are skipped.
                if (!vent && y <= craterFloorY()) continue;
                if (dx * dx + dz * dz > cr * cr) continue;
                placeLava(level, new BlockPos(x + dx, y, z + dz), ventLava);
            }
        }
    }

    private boolean placeLava(ServerLevel level, BlockPos pos, LongArrayList ours) {
        // The cap counts both lists together. Once it is hit, rivers, vent layers and landing
        // bombs all stop adding lava until cooling empties the lists.
        if (ventLava.size() + flowLava.size() >= MAX_LAVA) return false;
        if (!level.isLoaded(pos)) return false;
        BlockState s = level.getBlockState(pos);
        // Only ever fill air or replaceable blocks, and never lava that is
        // already there. Never destroy the land or a building.
        if (!s.isAir() && (!s.canBeReplaced() || s.getFluidState().is(Fluids.LAVA))) return false;
        level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        ours.add(pos.asLong());
        return true;
    }

    /** Pick a point on the crater lip and start a lava river downhill. */
    private void startRiver(ServerLevel level, RandomSource r) {
        // Try several lips and use the lowest.
        double best = Double.NaN;
        int bestH = Integer.MAX_VALUE;
        for (int i = 0; i < 16; i++) {
            double a = i / 16.0 * Math.PI * 2 + r.nextDouble() * 0.2;
            int bx = x + (int) Math.round(Math.cos(a) * (craterRadius + 1));
            int bz = z + (int) Math.round(Math.sin(a) * (craterRadius + 1));
            // A jittered bonus keeps successive rivers from all taking the
            // same compass heading when several lips are equally low.
            int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz) + r.nextInt(3);
            if (h < bestH) {
                bestH = h;
                best = a;
            }
        }
        if (Double.isNaN(best)) return;
        int bx = x + (int) Math.round(Math.cos(best) * (craterRadius + 1));
        int bz = z + (int) Math.round(Math.sin(best) * (craterRadius + 1));
        // The heightmap gives the first free block above the lip, so the river's first lava sits
        // on the ground.
        riverHeads.add(new BlockPos(bx,
                level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz), bz).asLong());
    }

    /** Each flow steps to its lowest neighbouring column and repaves there. */
    private void advanceRivers(ServerLevel level, RandomSource r) {
        for (int i = 0; i < riverHeads.size(); i++) {
            BlockPos head = BlockPos.of(riverHeads.getLong(i));
            placeLava(level, head, flowLava);
            // Look at the neighbours that do not lead back towards the
            // summit, and always prefer going DOWN. This lets a flow spill
            // out over the slope and around a spur.
            BlockPos next = null;
            int bestScore = Integer.MAX_VALUE;
            double fromCentre = Math.hypot(head.getX() - x, head.getZ() - z);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    int nx = head.getX() + dx;
                    int nz = head.getZ() + dz;
                    // Y is irrelevant here; the position only selects the chunk.
                    if (!level.isLoaded(new BlockPos(nx, 0, nz))) continue;
                    // Do not let it climb back UP the cone's far side, which
                    // just drags it back towards the summit.
                    if (Math.hypot(nx - x, nz - z) < fromCentre - 0.2) continue;
                    int ny = surfaceIgnoringLava(level, nx, nz) + 1;
                    // Some jitter so rivers meander instead of drawing a
                    // perfect line.
                    int score = ny * 4 + r.nextInt(3);
                    if (score < bestScore) {
                        bestScore = score;
                        next = new BlockPos(nx, ny, nz);
                    }
                }
            }
            // Give up far from the cone, when stuck, or when the next step
            // would climb more than one block.
            boolean tooFar = fromCentre > radius + 40;
            // A step may drop any distance but may climb at most one block.
            if (next == null || tooFar || next.getY() > head.getY() + 1) {
                // Decrementing i keeps the head that shifts into this slot from being skipped.
                riverHeads.removeLong(i--);
                continue;
            }
            riverHeads.set(i, next.asLong());
            // Occasionally let a tongue slop sideways, so a flow fans out
            // over the land instead of following the one worn path.
            if (r.nextFloat() < 0.35f) {
                placeLava(level, next.relative(Direction.Plane.HORIZONTAL.getRandomDirection(r)), flowLava);
            }
        }
    }

    /** Ground height ignoring whatever liquid is sitting on it. */
    private static int surfaceIgnoringLava(ServerLevel level, int bx, int bz) {
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz) - 1;
        while (y > level.getMinY() && !level.getFluidState(new BlockPos(bx, y, bz)).isEmpty()) y--;
        return y;
    }

    /** Launch a real falling-block entity: it arcs over and hurts what it hits. */
    private void throwBlock(ServerLevel level, BlockState state, double up, double out, RandomSource r) {
        BlockPos pos = new BlockPos(x, rimY() + 3, z);
        // The launch spot must be air, so a blocked spot above the rim throws nothing.
        if (!level.getBlockState(pos).isAir()) return;
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        // The block set just above is what the falling entity takes over.
        FallingBlockEntity fbe = FallingBlockEntity.fall(level, pos, state);
        double a = r.nextDouble() * Math.PI * 2;
        fbe.setDeltaMovement(Math.cos(a) * out, up, Math.sin(a) * out);
        // The block hurts what it hits, capped at 30 damage.
        fbe.setHurtsEntities(3.0f, 30);
        fbe.dropItem = false;
        // Only magma bombs are tracked, and stone ones just land as stone. The list is not saved,
        // so bombs in flight across a reload never turn to lava.
        if (state.is(Blocks.MAGMA_BLOCK)) bombs.add(fbe);
    }

    /** A magma bomb turns to lava where it lands. */
    private void landBombs(ServerLevel level) {
        // Walking backwards lets entries be removed without skipping any.
        for (int i = bombs.size() - 1; i >= 0; i--) {
            FallingBlockEntity b = bombs.get(i);
            if (!b.isRemoved()) continue;
            bombs.remove(i);
            // It will have become the magma block in the world further down;
            // if not (it broke on landing) nothing to do.
            BlockPos pos = b.blockPosition();
            // The entity's last position may be the landed block or the space above it, so both
            // are checked.
            for (BlockPos p : new BlockPos[]{pos, pos.below()}) {
                if (level.getBlockState(p).is(Blocks.MAGMA_BLOCK)) {
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    placeLava(level, p, flowLava);
                    level.sendParticles(ParticleTypes.LAVA, p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5,
                            12, 0.5, 0.3, 0.5, 0.2);
                    break;
                }
            }
        }
    }

    /**
     * Lava cools slowly, a bounded number of blocks per tick, into hardened
     * rock: obsidian in the vent, basalt along the flows.
     */
    private void rest(ServerLevel level) {
        if (timer % 4 == 0) {
            particles(level, ParticleTypes.CLOUD, rimY() + 1, 4, craterRadius, 1.0, 0.02);
        }
        int budget = 160;
        budget = cool(level, ventLava, Blocks.OBSIDIAN.defaultBlockState(), budget);
        budget = cool(level, flowLava,
                Blocks.BASALT.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y), budget);
        // The volcano goes dormant only on a tick that ends with budget to spare and both lists
        // empty. A non-empty list keeps it in REST however long that takes.
        if (budget > 0 && ventLava.isEmpty() && flowLava.isEmpty()) {
            phase = Phase.DORMANT;
            // A quiet spell of around the configured interval before the next eruption.
            int days = Math.max(1, Config.VOLCANO_INTERVAL_DAYS.get());
            // This gives between half and one and a half times the configured interval. For
            // example, 2 days gives 24000 to 71999 ticks.
            timer = 24000 * days / 2 + level.getRandom().nextInt(24000 * days);
            announce(level, 400, Component.translatable("alert.evberel.volcano_calm"),
                    ChatFormatting.GRAY, false);
        }
    }

    private int cool(ServerLevel level, LongArrayList list, BlockState into, int budget) {
        while (budget > 0 && !list.isEmpty()) {
            // Entries are taken from the end, so the most recently placed lava cools first. In the
            // vent that is the top layer.
            BlockPos pos = BlockPos.of(list.getLong(list.size() - 1));
            // An unloaded spot ends this list for the tick but hands the unused budget back, so
            // the next list can still cool.
            if (!level.isLoaded(pos)) return budget;
            list.removeLong(list.size() - 1);
            // A spot whose source is gone still costs one unit of budget. Flowing lava is left as
            // it is.
            if (!level.getFluidState(pos).is(Fluids.LAVA) || !level.getFluidState(pos).isSource()) {
                // It was broken or flowed away; nothing more to cool here.
                budget--;
                continue;
            }
            level.setBlock(pos, into, Block.UPDATE_ALL);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                    1, 0.2, 0.1, 0.2, 0.01);
            budget--;
        }
        return budget;
    }

    // =========================================================================
    //  Effects
    // =========================================================================

    private void particles(ServerLevel level, ParticleOptions type,
                           double y, int count, double spread, double dy, double speed) {
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(x, y, z) < 300.0 * 300.0) {
                level.sendParticles(p, type, true, false, x + 0.5, y, z + 0.5,
                        count, spread, dy, spread, speed);
            }
        }
    }

    private void shake(ServerLevel level, double range, float intensity) {
        for (ServerPlayer p : level.players()) {
            // Distance is horizontal only, since the player's own Y is used.
            double d = Math.sqrt(p.distanceToSqr(x, p.getY(), z));
            if (d < range) {
                // Intensity falls to 40% at the edge of the range. For example, 0.18 at the centre
                // becomes 0.072 at the edge.
                PacketDistributor.sendToPlayer(p,
                        new ShakePayload(intensity * (float) (1.0 - d / range * 0.6), 14));
            }
        }
    }

    private void rumble(ServerLevel level, double range, float volume) {
        for (ServerPlayer p : level.players()) {
            double d = Math.sqrt(p.distanceToSqr(x, p.getY(), z));
            if (d < range) {
                Sounds.toPlayer(p, ModRegistry.EARTHQUAKE_RUMBLE.get(),
                        SoundSource.AMBIENT, volume * (float) (1.0 - d / range), 0.5f);
            }
        }
    }

    /** Chat, plus an on-screen title for the big moments. */
    private void announce(ServerLevel level, double range, Component message,
                          ChatFormatting color, boolean title) {
        for (ServerPlayer p : level.players()) {
            double dx = p.getX() - x;
            double dz = p.getZ() - z;
            if (dx * dx + dz * dz > range * range) continue;
            // The message is copied so the shared component is not restyled for every player.
            p.sendSystemMessage(message.copy().withStyle(color, ChatFormatting.BOLD));
            if (title) {
                // Fade in 5, stay 60, fade out 20 ticks.
                p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 60, 20));
                p.connection.send(new ClientboundSetTitleTextPacket(
                        Component.translatable("alert.evberel.volcano.title")
                                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD)));
                p.connection.send(new ClientboundSetSubtitleTextPacket(
                        Component.translatable("alert.evberel.volcano.subtitle")
                                .withStyle(ChatFormatting.GOLD)));
            }
        }
    }

    /** Lava blocks this volcano is responsible for. */
    public int lavaBlocks() {
        // This counts tracked entries. Some may point at lava that has since gone.
        return ventLava.size() + flowLava.size();
    }

    // =========================================================================
    //  Persistence
    // =========================================================================

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putInt("x", x);
        t.putInt("z", z);
        t.putInt("baseY", baseY);
        t.putInt("worldMinY", worldMinY);
        t.putInt("height", height);
        t.putInt("radius", radius);
        // The key "crater" must match the one read in load.
        t.putInt("crater", craterRadius);
        t.putInt("craterDepth", craterDepth);
        t.putString("phase", phase.name());
        t.putInt("timer", timer);
        t.putLong("region", region);
        t.putInt("cursor", buildCursor);
        t.putLongArray("ventLava", ventLava.toLongArray());
        t.putLongArray("flowLava", flowLava.toLongArray());
        t.putLongArray("rivers", riverHeads.toLongArray());
        return t;
    }

    public static Volcano load(CompoundTag t) {
        Volcano v = new Volcano();
        v.id = t.getIntOr("id", 0);
        v.x = t.getIntOr("x", 0);
        v.z = t.getIntOr("z", 0);
        v.baseY = t.getIntOr("baseY", 0);
        // Without this tag the field keeps its default of -64.
        if (t.contains("worldMinY")) v.worldMinY = t.getIntOr("worldMinY", 0);
        v.height = t.getIntOr("height", 0);
        v.radius = t.getIntOr("radius", 0);
        v.craterRadius = t.getIntOr("crater", 0);
        v.craterDepth = t.getIntOr("craterDepth", 0);
        try {
            // A missing or unknown phase name falls back to DORMANT.
            v.phase = Phase.valueOf(t.getStringOr("phase", ""));
        } catch (IllegalArgumentException e) {
            v.phase = Phase.DORMANT;
        }
        v.timer = t.getIntOr("timer", 0);
        v.region = t.getLongOr("region", -1L);
        v.buildCursor = t.getIntOr("cursor", 0);
        v.ventLava.addElements(0, t.getLongArray("ventLava").orElse(new long[0]));
        v.flowLava.addElements(0, t.getLongArray("flowLava").orElse(new long[0]));
        v.riverHeads.addElements(0, t.getLongArray("rivers").orElse(new long[0]));
        return v;
    }
}
