// Stand-in for Minecraft's CreateWorldScreen: vanilla's world creation screen, reduced to its create button.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The "Create New World" screen. Its one widget of its own is the "Create New World" button, which runs the
 * action the launcher gives (creating and joining the world); mods add theirs in ScreenEvent.Init.Post.
 */
public class CreateWorldScreen extends Screen {
    private static final Component TITLE = Component.literal("Create New World");

    private final Screen lastScreen;
    private final Runnable onCreate;

    /**
     * @param lastScreen the screen to return to on close (may be null)
     * @param onCreate what the "Create New World" button does
     */
    public CreateWorldScreen(Screen lastScreen, Runnable onCreate) {
        super(TITLE);
        this.lastScreen = lastScreen;
        this.onCreate = onCreate;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b -> onCreate.run())
                .bounds(this.width / 2 - 155, this.height - 28, 150, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
