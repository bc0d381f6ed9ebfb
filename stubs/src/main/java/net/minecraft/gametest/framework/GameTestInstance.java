// Stand-in for Minecraft's GameTestInstance: one registered game test.
package net.minecraft.gametest.framework;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** A game test: its settings and what it runs on a helper. */
public abstract class GameTestInstance {
    private final TestData<Holder<TestEnvironmentDefinition<?>>> info;

    protected GameTestInstance(TestData<Holder<TestEnvironmentDefinition<?>>> info) {
        this.info = info;
    }

    /** Starts the test on the helper (it then schedules its checks on the helper). */
    public abstract void run(GameTestHelper helper);

    public TestData<Holder<TestEnvironmentDefinition<?>>> info() {
        return info;
    }

    public int maxTicks() {
        return info.maxTicks();
    }

    public int setupTicks() {
        return info.setupTicks();
    }

    public boolean required() {
        return info.required();
    }

    public Identifier structure() {
        return info.structure();
    }

    public Holder<TestEnvironmentDefinition<?>> batch() {
        return info.environment();
    }
}
