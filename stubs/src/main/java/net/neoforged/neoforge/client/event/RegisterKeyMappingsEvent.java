// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods register their key mappings and categories.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event: keeps the registered key mappings and categories for the launcher. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();
    private final List<KeyMapping.Category> categories = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** Registers a category (twice throws, as the game does). */
    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) {
            throw new IllegalArgumentException("Category already registered: " + category);
        }
        categories.add(category);
    }

    /** Stand-in internal: the registered mappings, in order. */
    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
