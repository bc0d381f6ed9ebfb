/*
 * A 20-pixel-high slider that turns the mouse's x position into a value in [min, max], snaps it to
 * step, and shows it as the label with the formatted value. Clicks and drags both go through
 * setFromMouse, which changes the value, the text and onChange only when the snapped value
 * differs. A release passes whatever value is current to onRelease, whether or not it moved during
 * that press.
 */
package com.evberel.client.screen;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * A labelled slider over {@code [min, max]} that snaps to its step. {@code onChange} hears every
 * new value while dragging, {@code onRelease} the value it was let go at; either may be null.
 */
public class SettingSlider extends AbstractWidget {
    private final Component label;
    private final double min;
    private final double max;
    private final double step;
    private final DoubleFunction<String> format;
    @Nullable private final DoubleConsumer onChange;
    @Nullable private final DoubleConsumer onRelease;
    private double value;

    public SettingSlider(int x, int y, int width, Component label, double min, double max, double step,
                         double initial, DoubleFunction<String> format,
                         @Nullable DoubleConsumer onChange, @Nullable DoubleConsumer onRelease) {
        super(x, y, width, 20, label);
        this.label = label;
        this.min = min;
        this.max = max;
        this.step = step;
        this.format = format;
        this.onChange = onChange;
        this.onRelease = onRelease;
        this.value = snap(initial);
        updateMessage();
    }

    /**
     * Clamps, rounds to the nearest whole number of steps above min, then clamps again because the
     * last step can land past max. With min 0, max 1 and step 0.05, an input of 0.53 gives
     * round(10.6) = 11 steps, about 0.55. A step of zero or less keeps the plain clamped value.
     */
    private double snap(double v) {
        v = Mth.clamp(v, min, max);
        if (step > 0) v = Mth.clamp(min + Math.round((v - min) / step) * step, min, max);
        return v;
    }

    private void updateMessage() {
        setMessage(Component.translatable("options.generic_value", label, format.apply(value)));
    }

    /** Moves the handle under the mouse; reports a changed value. */
    private void setFromMouse(double mouseX) {
        // The 8-pixel handle's centre runs from x + 4 to x + width - 4, so the fraction is taken
        // over width - 8 pixels and clamped, which pins drags past either end to min or max.
        double fraction = Mth.clamp((mouseX - (getX() + 4)) / (width - 8), 0.0, 1.0);
        double v = snap(min + fraction * (max - min));
        if (v == value) return;
        value = v;
        updateMessage();
        if (onChange != null) onChange.accept(v);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setFromMouse(event.x());
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        if (onRelease != null) onRelease.accept(value);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        // The same mapping in reverse: the handle's left edge sits at the value's fraction of
        // width - 8.
        int handle = getX() + (int) ((value - min) / (max - min) * (width - 8));
        graphics.fill(handle, getY(), handle + 8, getY() + height, active ? 0xFFC0C0C0 : 0xFF606060);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + 6,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
