// Stand-in for NeoForge's RegisterEvent: the registration window in which deferred entries go into the registries.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on the mod bus to fill the registries. An event made with a registry key is for that registry only;
 * one made with {@code new RegisterEvent()} is for every registry at once (each DeferredRegister then registers
 * its entries when its listener runs, i.e. in the order the mod called {@code register(bus)}).
 * {@link #postAll(IEventBus)} is the launcher's one call: it posts one event per registry that a
 * DeferredRegister was made for, blocks first, then items, then the rest in creation order, as NeoForge does.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    /** An event for every registry at once. */
    public RegisterEvent() {
        this.registryKey = null;
    }

    /** An event for one registry. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = Objects.requireNonNull(registryKey);
    }

    /** The registry this event fills, or null for all of them. */
    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Whether entries of that registry belong in this event. */
    public boolean covers(ResourceKey<? extends Registry<?>> key) {
        return registryKey == null || registryKey.equals(key);
    }

    /** Registers one value under {@code id} into the built-in registry of {@code key}, if this event covers it. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier id, Supplier<T> value) {
        if (covers(key)) {
            DeferredRegister.registryOf(key).register(id, value.get());
        }
    }

    /**
     * Stand-in internal: posts a RegisterEvent on the bus for each registry key of every DeferredRegister
     * created so far: BLOCK, then ITEM, then the others in creation order.
     */
    public static void postAll(IEventBus modBus) {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>();
        List<ResourceKey<? extends Registry<?>>> created = new ArrayList<>(DeferredRegister.createdKeys());
        if (created.contains(Registries.BLOCK)) {
            keys.add(Registries.BLOCK);
        }
        if (created.contains(Registries.ITEM)) {
            keys.add(Registries.ITEM);
        }
        keys.addAll(created);
        for (ResourceKey<? extends Registry<?>> key : keys) {
            modBus.post(new RegisterEvent(key));
        }
    }
}
