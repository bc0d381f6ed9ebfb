// Stand-in for Minecraft's TestEnvironmentDefinition: world setup done around a game test.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

/** Prepares the level before a test and restores it after. */
public interface TestEnvironmentDefinition<SetupState> {
    SetupState setup(ServerLevel level);

    default void teardown(ServerLevel level, SetupState state) {
    }

    /** Every listed environment, set up in order and torn down in reverse. */
    record AllOf(List<Holder<TestEnvironmentDefinition<?>>> definitions) implements TestEnvironmentDefinition<List<Object>> {
        @Override
        public List<Object> setup(ServerLevel level) {
            List<Object> states = new ArrayList<>();
            for (Holder<TestEnvironmentDefinition<?>> d : definitions) {
                states.add(d.value().setup(level));
            }
            return states;
        }

        @Override
        public void teardown(ServerLevel level, List<Object> states) {
            for (int i = definitions.size() - 1; i >= 0; i--) {
                teardownOne(definitions.get(i).value(), level, states.get(i));
            }
        }

        @SuppressWarnings("unchecked")
        private static <S> void teardownOne(TestEnvironmentDefinition<S> definition, ServerLevel level, Object state) {
            definition.teardown(level, (S) state);
        }
    }
}
