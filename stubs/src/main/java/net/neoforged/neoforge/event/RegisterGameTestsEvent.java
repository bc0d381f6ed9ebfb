// Stand-in for NeoForge's RegisterGameTestsEvent: posted on the mod bus so mods register game tests.
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects test environments and test instances; the game-test runner reads them back from the event. */
public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, TestEnvironmentDefinition<?>> environments = new LinkedHashMap<>();
    private final Map<Identifier, GameTestInstance> tests = new LinkedHashMap<>();

    public RegisterGameTestsEvent() {
    }

    /** Registers an environment and returns a holder for it. */
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?> definition) {
        if (environments.putIfAbsent(id, definition) != null) {
            throw new IllegalStateException("Duplicate test environment " + id);
        }
        return () -> definition;
    }

    public void registerTest(Identifier id, GameTestInstance test) {
        if (tests.putIfAbsent(id, test) != null) {
            throw new IllegalStateException("Duplicate game test " + id);
        }
    }

    /** Stand-in internal: the registered tests, in registration order. */
    public Map<Identifier, GameTestInstance> getTests() {
        return Collections.unmodifiableMap(tests);
    }
}
