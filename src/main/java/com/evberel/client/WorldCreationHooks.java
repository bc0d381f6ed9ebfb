package com.evberel.client;

import com.evberel.ClientConfig;
import com.evberel.Config;
import com.evberel.weather.HemisphereSetting;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * "Create World" screen: adds a hemisphere cycle button, initialised from the configured
 * default hemisphere, and a natural-volcanoes toggle that remembers its last value. Both
 * store their choice as pending in HemisphereSetting.
 */
@EventBusSubscriber(modid = "evberel", value = Dist.CLIENT)
public final class WorldCreationHooks {
    /** The screen for which the state below is valid (new screen == new default). */
    private static Screen current;
    /**
     * The hemisphere chosen for the `current` screen: true means south.
     */
    private static boolean south;

    private WorldCreationHooks() {}

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CreateWorldScreen screen)) return;

        // A new CreateWorldScreen instance starts from the configured default. A re-init of the
        // same instance, such as a resize, keeps the user's choice.
        if (current != screen) {
            current = screen;
            south = Config.DEFAULT_HEMISPHERE.get() == Config.Hemisphere.SOUTH;
        }
        // Report the state on every init, including re-inits of the same screen.
        HemisphereSetting.setPending(south);

        // The button is sized to fit the wider of its two labels in the active language.
        var label = Component.translatable("hemisphere.evberel.label");
        // The width is measured for both labels, so the button does not resize when cycled.
        int textWidth = 0;
        for (String key : new String[]{"hemisphere.evberel.north", "hemisphere.evberel.south"}) {
            textWidth = Math.max(textWidth, screen.getMinecraft().font.width(
                    Component.translatable("options.generic_value", label, Component.translatable(key))));
        }
        // The button is at least 90 px wide, plus 16 px of padding around the text.
        int width = Math.max(90, textWidth + 16);
        // The value false means north and true means south, and the button cycles in that order.
        var button = CycleButton.builder((Boolean s) -> Component.translatable(s
                ? "hemisphere.evberel.south" : "hemisphere.evberel.north"), south)
                .withValues(false, true)
                .withTooltip(s -> Tooltip.create(Component.translatable("hemisphere.evberel.tooltip")))
                .create(screen.width - width - 6, screen.height - 33 - 24, width, 20, label,
                        (b, value) -> {
                            // Kept so later re-inits of this screen do not reset it to the default.
                            south = value;
                            // Each click updates the pending value immediately, so the creation
                            // code does not need to read the button.
                            HemisphereSetting.setPending(value);
                        });
        event.addListener(button);

        // Natural volcanoes toggle, right above the hemisphere button.
        boolean volcanoes = ClientConfig.LAST_VOLCANOES.get();
        // The remembered value is reported as pending on every init, even if the toggle is never
        // clicked.
        HemisphereSetting.setPendingVolcanoes(volcanoes);
        // This button sits 24 px above the hemisphere button. Both are 20 px tall, which leaves a
        // 4 px gap.
        var volcanoButton = CycleButton.onOffBuilder(volcanoes)
                .withTooltip(v -> Tooltip.create(Component.translatable("volcano.evberel.world_option.tooltip")))
                .create(screen.width - width - 6, screen.height - 33 - 48, width, 20,
                        Component.translatable("volcano.evberel.world_option"),
                        (b, value) -> {
                            HemisphereSetting.setPendingVolcanoes(value);
                            ClientConfig.LAST_VOLCANOES.set(value); // the next new world starts here
                            // The config is saved immediately, so the last choice survives a game
                            // restart.
                            ClientConfig.SPEC.save();
                        });
        event.addListener(volcanoButton);
    }
}
