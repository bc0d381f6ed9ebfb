/*
 * Builds a two-tab settings screen whose tab choice is kept in a static flag, so every rebuild and
 * every reopening shows the last tab used. The Graphics tab writes client config values directly;
 * each manual edit also sets the graphics preset to CUSTOM, while a preset button applies its
 * values and rebuilds so the widgets reread them. The Realism tab sends one empty
 * SettingChangePayload per screen instance, then builds its widgets from
 * ClientWeatherState.serverSettings and canEditServerSettings, sending each change back as a
 * single-key map. When a synced snapshot arrives, onServerSettings rebuilds the realism widgets,
 * and closing saves the client config spec before returning to the parent screen.
 */
package com.evberel.client.screen;

import com.evberel.ClientConfig;
import com.evberel.client.ClientWeatherState;
import com.evberel.network.SettingChangePayload;
import com.evberel.settings.ServerSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/** Tabbed settings: Graphics (client) · Realism (server disaster strengths; OPs edit). */
public class SettingsScreen extends Screen {

    private static final int COL = 150;
    private static final int GAP = 10;
    private static final int ROW = 22;
    /**
     * Static, so it outlives the screen instance; init reads it to pick which tab to build.
     */
    private static boolean realismTab;

    @Nullable private final Screen parent;
    /**
     * Guards the empty payload in initRealism so it goes out at most once per screen instance,
     * even though rebuildWidgets runs init again on every tab switch, preset click and snapshot
     * refresh.
     */
    private boolean requested;

    public SettingsScreen(@Nullable Screen parent) {
        super(Component.translatable("settings.evberel.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Two COL-wide columns centred with GAP between them; for a width of 400, left is 200 -
        // 150 - 5 = 45 and right is 205, so the right column ends at 355.
        int left = width / 2 - COL - GAP / 2;
        int right = width / 2 + GAP / 2;
        Button graphics = addRenderableWidget(Button.builder(
                        Component.translatable("settings.evberel.tab.graphics"), b -> switchTab(false))
                .bounds(left, 30, COL, 20)
                .build());
        // The button of the tab already shown is disabled, which marks it as selected.
        graphics.active = realismTab;
        Button realism = addRenderableWidget(Button.builder(
                        Component.translatable("settings.evberel.tab.realism"), b -> switchTab(true))
                .bounds(right, 30, COL, 20)
                .build());
        realism.active = !realismTab;

        if (realismTab) initRealism(left, right);
        else initGraphics(left, right);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20)
                .build());
    }

    private void switchTab(boolean realism) {
        realismTab = realism;
        // rebuildWidgets clears the widgets and runs init again, which reads the new flag to
        // choose the branch.
        rebuildWidgets();
    }

    // ----- Graphics tab --------------------------------------------------------

    private void initGraphics(int left, int right) {
        int y = 62;
        // Quality presets — one click sets every graphics value below.
        int bw = 74;
        ClientConfig.GraphicsPreset[] presets = {
            ClientConfig.GraphicsPreset.LOW,
            ClientConfig.GraphicsPreset.MEDIUM,
            ClientConfig.GraphicsPreset.HIGH,
            ClientConfig.GraphicsPreset.ULTRA
        };
        // Four 74-wide buttons with 4-pixel gaps span 308 pixels, just inside the 310 covered by
        // both columns and the gap.
        for (int i = 0; i < presets.length; i++) {
            ClientConfig.GraphicsPreset preset = presets[i];
            Button button = addRenderableWidget(Button.builder(
                            Component.translatable("settings.evberel.preset." + preset.name().toLowerCase(Locale.ROOT)),
                            b -> {
                                preset.apply();
                                rebuildWidgets(); // widgets read config values at construction
                            })
                    .bounds(left + i * (bw + 4), y, bw, 20)
                    .build());
            // The button of the preset now in force is disabled, so only the others can be
            // clicked.
            button.active = ClientConfig.GRAPHICS_PRESET.get() != preset;
        }
        y += 26;
        // Range 0 to 3 in steps of 0.05, shown through percent, so a value of 1.5 reads as "150%".
        addRenderableWidget(slider(left, y, "particles", 0, 3, 0.05, ClientConfig.PARTICLE_DENSITY, v -> percent(v)));
        addRenderableWidget(slider(
                right, y, "dust_cloud", 0, 2, 0.05, ClientConfig.DUST_CLOUD_DENSITY, v -> percent(v)));
        y += ROW;
        addRenderableWidget(CycleButton.builder(
                        v -> Component.translatable("settings.evberel.detail." + v), ClientConfig.FUNNEL_DETAIL.get())
                .withValues(1, 2, 3, 4)
                .create(
                        left,
                        y,
                        COL,
                        20,
                        Component.translatable("settings.evberel.funnel_detail"),
                        (b, v) -> custom(() -> ClientConfig.FUNNEL_DETAIL.set(v))));
        addRenderableWidget(toggle(right, y, "block_debris", ClientConfig.BLOCK_DEBRIS));
        y += ROW;
        addRenderableWidget(toggle(left, y, "ground_particles", ClientConfig.GROUND_PARTICLES));
        // The value is cast to int both for its label and for the stored setting.
        addRenderableWidget(new SettingSlider(
                right,
                y,
                COL,
                Component.translatable("settings.evberel.cloud_range"),
                128,
                2048,
                64,
                ClientConfig.CLOUD_RANGE.get(),
                v -> "" + (int) v,
                v -> custom(() -> ClientConfig.CLOUD_RANGE.set((int) v)),
                null));
        y += ROW;
        addRenderableWidget(toggle(left, y, "storm_clouds", ClientConfig.STORM_CLOUDS));
        addRenderableWidget(toggle(right, y, "replace_clouds", ClientConfig.REPLACE_VANILLA_CLOUDS));
        y += ROW;
        addRenderableWidget(toggle(left, y, "camera_shake", ClientConfig.CAMERA_SHAKE));
        AbstractWidget adaptive = toggle(right, y, "adaptive", ClientConfig.ADAPTIVE);
        adaptive.setTooltip(Tooltip.create(Component.translatable("settings.evberel.adaptive.tooltip")));
        addRenderableWidget(adaptive);
    }

    private SettingSlider slider(
            int x,
            int y,
            String key,
            double min,
            double max,
            double step,
            ModConfigSpec.DoubleValue config,
            DoubleFunction<String> format) {
        return new SettingSlider(
                x,
                y,
                COL,
                Component.translatable("settings.evberel." + key),
                min,
                max,
                step,
                config.get(),
                format,
                v -> custom(() -> config.set(v)),
                null);
    }

    private CycleButton<Boolean> toggle(
            int x,
            int y,
            String key,
            ModConfigSpec.BooleanValue config) {
        return CycleButton.onOffBuilder(config.get())
                .create(
                        x,
                        y,
                        COL,
                        20,
                        Component.translatable("settings.evberel." + key),
                        (b, v) -> custom(() -> config.set(v)));
    }

    /**
     * The change is written first and the preset then flips to CUSTOM, so any manual edit made
     * after choosing a preset shows the preset as custom.
     */
    private void custom(Runnable change) {
        change.run();
        ClientConfig.GRAPHICS_PRESET.set(ClientConfig.GraphicsPreset.CUSTOM);
    }

    // ----- Realism tab ---------------------------------------------------------

    private void initRealism(int left, int right) {
        // Without a connection only the tab and Done buttons exist; extractRenderState shows the
        // join-world note instead.
        if (minecraft == null || minecraft.getConnection() == null) return;
        if (!requested) {
            requested = true;
            // The map is empty, so the payload carries no changes.
            ClientPacketDistributor.sendToServer(new SettingChangePayload(Map.of()));
        }
        Map<String, Double> v = ClientWeatherState.serverSettings;
        if (v.isEmpty()) {
            return; // still loading; the note above the widgets says so
        }
        boolean editable = ClientWeatherState.canEditServerSettings;

        int y = 62;
        int bw = 74;
        ServerSettings.Preset[] presets = ServerSettings.Preset.values();
        for (int i = 0; i < presets.length; i++) {
            ServerSettings.Preset preset = presets[i];
            Button button = addRenderableWidget(Button.builder(
                            Component.translatable("settings.evberel.realism." + preset.name().toLowerCase(Locale.ROOT)),
                            b -> send(new HashMap<>(preset.values)))
                    .bounds(left + i * (bw + 4), y, bw, 20)
                    .build());
            button.setTooltip(Tooltip.create(Component.translatable(
                    "settings.evberel.realism." + preset.name().toLowerCase(Locale.ROOT) + ".tooltip")));
            // Enabled only for players allowed to edit, and only when the synced values differ
            // from this preset.
            button.active = editable && !matches(preset, v);
        }
        y += 26;
        int i = 0;
        for (ServerSettings.Entry entry : ServerSettings.ENTRIES) {
            // Entries fill two columns in turn: index 0 goes left on the first row, 1 right on the
            // first row, 2 left on the row ROW pixels lower, and so on.
            int x = (i % 2 == 0) ? left : right;
            int rowY = y + (i / 2) * ROW;
            // A key missing from the snapshot starts the widget at the entry's minimum.
            double current = v.getOrDefault(entry.key(), entry.min());
            Component label =
                    Component.translatable("settings.evberel.server." + entry.key());
            AbstractWidget widget;
            if (entry.kind() == ServerSettings.Kind.BOOL) {
                // Booleans travel as doubles: anything at or above 0.5 shows as on, and a toggle
                // sends 1.0 or 0.0.
                widget = CycleButton.onOffBuilder(current >= 0.5).create(
                        x, rowY, COL, 20, label, (b, value) -> send(Map.of(entry.key(), value ? 1.0 : 0.0)));
            } else {
                // INT entries move in whole steps and show a plain number; others move by 0.05 and
                // show a percentage.
                boolean whole = entry.kind() == ServerSettings.Kind.INT;
                widget = new SettingSlider(
                        x,
                        rowY,
                        COL,
                        label,
                        entry.min(),
                        entry.max(),
                        whole ? 1 : 0.05,
                        current,
                        whole ? k -> String.valueOf((int) k) : SettingsScreen::percent,
                        null,
                        value -> send(Map.of(entry.key(), value)));
            }
            // Players without edit rights still see every value, but the widgets are disabled.
            widget.active = editable;
            addRenderableWidget(widget);
            i++;
        }
    }

    private static boolean matches(ServerSettings.Preset preset, Map<String, Double> v) {
        for (Map.Entry<String, Double> e : preset.values.entrySet()) {
            Double current = v.get(e.getKey());
            // Only the preset's own keys are compared, within 0.001; extra synced keys are ignored
            // and a missing key counts as a mismatch.
            if (current == null || Math.abs(current - e.getValue()) > 0.001) return false;
        }
        return true;
    }

    private void send(Map<String, Double> values) {
        ClientPacketDistributor.sendToServer(new SettingChangePayload(values));
    }

    /** Called when a synced snapshot arrives so the realism tab refreshes. */
    public void onServerSettings() {
        // The graphics tab does not use the server snapshot, so only the realism tab is rebuilt.
        if (realismTab) rebuildWidgets();
    }

    private static String percent(double value) {
        // Rounds to a whole percent, so 0.456 becomes "46%".
        return Math.round(value * 100) + "%";
    }

    // ----- Render --------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        // The graphics tab shows the current preset name at y 54, just above the preset row at 62.
        if (!realismTab) {
            Component current = Component.translatable(
                    "settings.evberel.current_preset",
                    Component.translatable("settings.evberel.preset."
                            + ClientConfig.GRAPHICS_PRESET.get().name().toLowerCase(Locale.ROOT)));
            graphics.centeredText(font, current, width / 2, 54, 0xFFA0A0A0);
            return;
        }
        Component note;
        int color = 0xFFA0A0A0;
        // Same order of cases as initRealism: no connection first, then an empty snapshot, then
        // missing edit rights.
        if (minecraft == null || minecraft.getConnection() == null) {
            note = Component.translatable("settings.evberel.realism.join_world");
            color = 0xFFFFAA55;
        } else if (ClientWeatherState.serverSettings.isEmpty()) {
            note = Component.translatable("settings.evberel.realism.loading");
        } else if (!ClientWeatherState.canEditServerSettings) {
            note = Component.translatable("settings.evberel.realism.ops_only")
                    .withStyle(ChatFormatting.RED);
            color = 0xFFFF5555;
        } else {
            note = Component.translatable("settings.evberel.realism.applies_to_all");
        }
        graphics.centeredText(font, note, width / 2, 54, color);
    }

    @Override
    public void onClose() {
        // Widget changes only call set on config values, so the spec is saved here before leaving
        // for the parent screen.
        ClientConfig.SPEC.save();
        if (minecraft != null) minecraft.gui.setScreen(parent);
    }
}
