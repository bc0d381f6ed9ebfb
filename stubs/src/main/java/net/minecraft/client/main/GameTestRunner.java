// Stand-in for Minecraft's game-test runner (GameTestRunner / GameTestServer): runs the registered game tests.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockStorage;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs every game test the mods registered, one after another, on an in-memory flat world with no player. Each test
 * gets its own patch (64 blocks apart, in the plains), cleared to air above the ground at y 64 and restored below;
 * its origin is the patch corner at ground level, and the patch's chunks are forced while it runs. Each game tick:
 * the server tick (level, block entities, entities, LevelTickEvent), then the test's callbacks.
 */
public final class GameTestRunner {
    private static final int SPACING = 64;
    private static final int PATCH = 48;
    private static final int GROUND = 64;

    /** How one test ended. */
    public record Outcome(Identifier id, boolean passed, long ticks, String message) {
        @Override
        public String toString() {
            return (passed ? "PASS " : "FAIL ") + id + " (" + ticks + " ticks)" + (passed ? "" : ": " + message);
        }
    }

    private GameTestRunner() {
    }

    /** Loads the mods if needed, runs every test, prints one line per test and the totals. */
    public static List<Outcome> runAll(Consumer<String> out) {
        Main.loadMods(null);
        MinecraftServer server = new MinecraftServer(null, 0L);
        ServerLevel level = server.overworld();
        MinecraftServer before = ServerLifecycleHooks.getCurrentServer();
        ServerLifecycleHooks.setCurrentServer(server);
        Main.BUS.post(new RegisterCommandsEvent(new Commands().getDispatcher()));
        List<Outcome> outcomes = new ArrayList<>();
        try {
            int i = 0;
            for (Map.Entry<Identifier, GameTestInstance> t : Main.gameTests().entrySet()) {
                BlockPos origin = new BlockPos((i % 5) * SPACING - 128, GROUND, (i / 5) * SPACING - 128);
                i++;
                Outcome o = run(server, level, t.getKey(), t.getValue(), origin);
                outcomes.add(o);
                out.accept(o.toString());
            }
        } finally {
            ServerLifecycleHooks.setCurrentServer(before);
        }
        int failed = failures(outcomes);
        out.accept((outcomes.size() - failed) + " passed, " + failed + " failed");
        return outcomes;
    }

    /** How many failed. */
    public static int failures(List<Outcome> outcomes) {
        return (int) outcomes.stream().filter(o -> !o.passed()).count();
    }

    private static Outcome run(MinecraftServer server, ServerLevel level, Identifier id, GameTestInstance test,
                               BlockPos origin) {
        int x0 = origin.getX() - 8;
        int z0 = origin.getZ() - 8;
        for (int cx = x0 >> 4; cx <= (x0 + PATCH) >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= (z0 + PATCH) >> 4; cz++) level.setChunkForced(cx, cz, true);
        }
        clear(level, x0, z0);
        GameTestHelper helper = new GameTestHelper(level, origin, test.maxTicks());
        TestEnvironmentDefinition<?> env = test.batch().value();
        Object state = null;
        try {
            state = env.setup(level);
            helper.run(test::run);
            while (!helper.isDone()) {
                Main.serverTick(server, l -> helper.tick());
            }
        } catch (RuntimeException | AssertionError e) {
            helper.failWith(e);
        } finally {
            try {
                teardown(env, level, state);
            } catch (RuntimeException e) {
                helper.failWith(e);
            }
            for (int cx = x0 >> 4; cx <= (x0 + PATCH) >> 4; cx++) {
                for (int cz = z0 >> 4; cz <= (z0 + PATCH) >> 4; cz++) level.setChunkForced(cx, cz, false);
            }
        }
        Throwable err = helper.getError();
        if (err != null && !(err instanceof GameTestAssertException)) err.printStackTrace();
        String message = err == null ? "" : err instanceof GameTestAssertException ? err.getMessage() : err.toString();
        return new Outcome(id, helper.hasSucceeded(), helper.getTick(), message);
    }

    @SuppressWarnings("unchecked")
    private static <S> void teardown(TestEnvironmentDefinition<S> env, ServerLevel level, Object state) {
        env.teardown(level, (S) state);
    }

    /** Air above the ground, the generated terrain from 16 below it up to the ground. */
    private static void clear(ServerLevel level, int x0, int z0) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x < x0 + PATCH; x++) {
            for (int z = z0; z < z0 + PATCH; z++) {
                for (int y = GROUND - 16; y < GROUND + 64; y++) {
                    BlockState want = y > GROUND ? air : BlockStorage.generated(x, y, z);
                    if (level.getBlockState(p.set(x, y, z)) != want) level.setBlock(p.immutable(), want, 2);
                }
            }
        }
    }
}
