// Stand-in for Minecraft's GameTestHelper: a test's view of its patch of world, its scheduled checks and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A running game test. Positions the test passes are relative to {@code origin}. The runner drives it: it
 * calls {@link #run(Consumer)} (or the instance's run) once, then {@link #tick()} once per game tick after
 * ticking the level, until {@link #isDone()}. Each tick: the tick count goes up; runAfterDelay callbacks that
 * are due run (in the order they were scheduled); onEachTick callbacks run; each succeedWhen criterion is tried
 * (a GameTestAssertException there only means "not yet"; passing succeeds the test). Any exception from a
 * callback fails the test. Past {@code maxTicks} the criteria get a last try, then the test fails on timeout
 * (with the last criterion error, if any).
 */
public class GameTestHelper {
    /** Where a test stands. */
    public enum Status { RUNNING, SUCCEEDED, FAILED }

    private record Delayed(long tick, Runnable task) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final int maxTicks;
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<Runnable> eachTick = new ArrayList<>();
    private final List<Runnable> criteria = new ArrayList<>();
    private int tick;
    private Status status = Status.RUNNING;
    private Throwable error;
    private RuntimeException lastCriterionError;

    /** Stand-in internal: a helper over the level with the test's relative origin; no tick limit. */
    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this(level, origin, Integer.MAX_VALUE);
    }

    /** Stand-in internal: a helper with a tick limit (the test's maxTicks). */
    public GameTestHelper(ServerLevel level, BlockPos origin, int maxTicks) {
        this.level = level;
        this.origin = origin;
        this.maxTicks = maxTicks;
    }

    // ----- what tests call -----

    public ServerLevel getLevel() {
        return level;
    }

    /** The world position of a position relative to the test's origin. */
    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, 3);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    /** Spawns an entity at the bottom centre of a relative block position. */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        E entity = type.create(level, EntitySpawnReason.EVENT);
        if (entity == null) {
            throw new GameTestAssertException("Failed to create entity " + type, tick);
        }
        BlockPos abs = absolutePos(pos);
        entity.snapTo(abs.getX() + 0.5, abs.getY(), abs.getZ() + 0.5, 0f, 0f);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Drops one item, motionless, at the bottom centre of a relative block position. */
    public ItemEntity spawnItem(Item item, BlockPos pos) {
        BlockPos abs = absolutePos(pos);
        ItemEntity entity = new ItemEntity(level, abs.getX() + 0.5, abs.getY(), abs.getZ() + 0.5, new ItemStack(item));
        entity.setDeltaMovement(0, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Runs every tick from now until the test ends. */
    public void onEachTick(Runnable task) {
        eachTick.add(task);
    }

    /** Runs once, that many ticks from now. */
    public void runAfterDelay(long ticks, Runnable task) {
        delayed.add(new Delayed(tick + ticks, task));
    }

    /** Succeeds as soon as the criterion runs without a failed assertion (tried every tick). */
    public void succeedWhen(Runnable criterion) {
        criteria.add(criterion);
    }

    public void succeed() {
        if (status == Status.RUNNING) {
            status = Status.SUCCEEDED;
        }
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message, tick);
        }
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public long getTick() {
        return tick;
    }

    // ----- what the runner calls (stand-in internal) -----

    /** Runs the test body on this helper; an exception from it fails the test. */
    public void run(Consumer<GameTestHelper> body) {
        try {
            body.accept(this);
        } catch (RuntimeException | AssertionError e) {
            failWith(e);
        }
    }

    /** Advances the test one tick (see the class comment); does nothing once it is done. */
    public void tick() {
        if (isDone()) {
            return;
        }
        tick++;
        try {
            List<Delayed> due = new ArrayList<>();
            for (Delayed d : delayed) {
                if (d.tick <= tick) {
                    due.add(d);
                }
            }
            delayed.removeAll(due);
            for (Delayed d : due) {
                if (isDone()) {
                    return;
                }
                d.task.run();
            }
            for (Runnable r : List.copyOf(eachTick)) {
                if (isDone()) {
                    return;
                }
                r.run();
            }
        } catch (RuntimeException | AssertionError e) {
            failWith(e);
            return;
        }
        tryCriteria();
        if (!isDone() && tick >= maxTicks) {
            failWith(lastCriterionError != null ? lastCriterionError
                    : new GameTestAssertException("Didn't succeed or fail within " + maxTicks + " ticks", tick));
        }
    }

    private void tryCriteria() {
        for (Runnable criterion : List.copyOf(criteria)) {
            if (isDone()) {
                return;
            }
            try {
                criterion.run();
                succeed();
            } catch (GameTestAssertException e) {
                lastCriterionError = e;
            } catch (RuntimeException | AssertionError e) {
                failWith(e);
            }
        }
    }

    /** Fails the test with that error (the first outcome stays). */
    public void failWith(Throwable e) {
        if (status == Status.RUNNING) {
            status = Status.FAILED;
            error = e;
        }
    }

    public boolean isDone() {
        return status != Status.RUNNING;
    }

    public boolean hasSucceeded() {
        return status == Status.SUCCEEDED;
    }

    /** Why the test failed, or null. */
    public Throwable getError() {
        return error;
    }
}
