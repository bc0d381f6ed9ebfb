// Stand-in for Minecraft's Minecraft: the client singleton the launcher fills (level, player, screen, sounds...).
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The client. {@link #getInstance()} is one object whose public fields the launcher fills: {@link #level} and
 * {@link #player} once joined, {@link #connection} while connected, {@link #fps}, the GUI size. The GUI
 * ({@link #gui}) holds the open screen. Nothing is drawn or heard: the sound manager and particle engine keep
 * and tick what they are given.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client level, or null when not in a world. */
    public ClientLevel level;
    /** The local player, or null when not in a world. */
    public LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** Stand-in internal: the connection to the server, set by the launcher on joining (null otherwise). */
    public ClientPacketListener connection;
    /** Stand-in internal: the frame rate {@link #getFps()} reports. */
    public int fps = 60;
    /** Stand-in internal: the scaled GUI size screens are opened at. */
    public int guiWidth = 427;
    /** Stand-in internal: the scaled GUI size screens are opened at. */
    public int guiHeight = 240;
    /** Stand-in internal: whether this client runs the (singleplayer) server itself. */
    public boolean singleplayer = true;
    /**
     * Stand-in internal: posts a client event on the game bus (ScreenEvent.Init.Post, ClientTickEvent). The
     * launcher sets it to the game bus's post; until then such events are dropped.
     */
    public Consumer<Event> eventPoster = e -> {};

    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    private final SoundManager soundManager = new SoundManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ModelManager modelManager = new ModelManager(atlasManager);
    private final BlockColors blockColors = new BlockColors();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Stand-in internal: one client tick, in the game's order: ClientTickEvent.Pre; the open screen's tick;
     * unless paused, the client level's block entities and entities and the particles; the sounds (ticked
     * unless paused); ClientTickEvent.Post.
     */
    public void tick() {
        eventPoster.accept(new ClientTickEvent.Pre());
        boolean paused = isPaused();
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        if (!paused) {
            if (level != null) level.tickClient();
            particleEngine.tick();
        }
        soundManager.tick(paused);
        eventPoster.accept(new ClientTickEvent.Post());
    }

    /** Opens a screen, or closes the open one with null (same as {@code gui.setScreen}). */
    public void setScreen(Screen screen) {
        gui.setScreen(screen);
    }

    /** Whether the game is paused: a singleplayer game with a pausing screen open. */
    public boolean isPaused() {
        Screen screen = gui.screen();
        return singleplayer && screen != null && screen.isPauseScreen();
    }

    public int getFps() {
        return fps;
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The frame's partial tick; the launcher sets {@code getDeltaTracker().partialTick}. */
    public DeltaTracker.Timer getDeltaTracker() {
        return deltaTracker;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }
}
