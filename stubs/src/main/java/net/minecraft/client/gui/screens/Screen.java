// Stand-in for Minecraft's Screen: a GUI page holding widgets that take mouse and key input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * A screen: {@link #init(Minecraft, int, int)} sets minecraft, font, width and height, clears the widgets, calls
 * {@link #init()} and then posts {@link ScreenEvent.Init.Post} through {@code Minecraft.eventPoster} (so mods can add
 * widgets); {@link #rebuildWidgets()} does the same again. Mouse presses go to the first child that takes them,
 * which becomes focused and receives the drags and the release; keys go to the focused child, Escape closes.
 */
public class Screen implements GuiEventListener, Renderable {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Sets the screen up at the given size and builds its widgets (then posts {@code ScreenEvent.Init.Post}). */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    /** Builds the widgets; subclasses add theirs here. */
    protected void init() {
    }

    /** Drops every widget and builds them again (then posts {@code ScreenEvent.Init.Post}). */
    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        init();
        minecraft.eventPoster.accept(
                new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
    }

    private void addEventWidget(GuiEventListener listener) {
        addRenderableWidget(listener);
    }

    /** Adds a widget that is drawn and takes input. */
    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        if (widget instanceof Renderable r) renderables.add(r);
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Renderable r) renderables.remove(r);
        if (focused == widget) clearFocus();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    /** The widgets taking input, in the order they were added. */
    public List<? extends GuiEventListener> children() {
        return children;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    public void clearFocus() {
        setFocused((GuiEventListener) null);
        dragging = false;
    }

    /** Draws the background, then every renderable. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) r.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The background behind the widgets: nothing to record. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                // The press may have rebuilt the widgets; focus only a widget still on the screen.
                if (children.contains(child)) {
                    setFocused(child);
                    if (event.button() == 0) dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.mouseReleased(event);
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && event.button() == 0 && focused.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Whether the game pauses while this screen is open (singleplayer). */
    public boolean isPauseScreen() {
        return true;
    }

    /** Once per client tick while open. */
    public void tick() {
    }

    /** Closes this screen. */
    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /** This screen was replaced or closed. */
    public void removed() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + title.getString() + "]";
    }
}
