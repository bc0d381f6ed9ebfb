// Stand-in for Minecraft's client Main: the launcher of a singleplayer game, driven by typed lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.VertexTally;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The stand-in host's launcher (DESIGN §3). {@code main} reads lines from standard input until {@code quit};
 * tests use the same session through {@link #start}, {@link #line}, {@link #command}, {@link #tick} and
 * {@link #stop}. Mods load once per JVM ({@link #loadMods}); each start makes a new server and client session.
 */
public final class Main {
    /** Where the mods are looked for. */
    static final String MOD_PACKAGE = "com.evberel";
    static final IEventBus BUS = NeoForge.EVENT_BUS;
    private static final String NAME = "Player";
    private static final String USAGE = "words: /command, tick [N], tp X Y Z [YAW], setblock X Y Z ID, block X Y Z,"
            + " use X Y Z, key NAME, screen, click TEXT [FRACTION], esc, entities [R], frame, sounds, save, quit";

    private static Map<String, ModContainer> mods;
    private static RegisterGameTestsEvent tests;
    private static final List<KeyMapping> KEYS = new ArrayList<>();
    private static Main current;

    private final Path world;
    private final Minecraft mc = Minecraft.getInstance();
    private final StringBuilder out = new StringBuilder();
    private MinecraftServer server;
    private ServerLevel level;
    private Commands commands;
    private ServerPlayer player;
    private LocalPlayer localPlayer;
    private ClientLevel clientLevel;
    private EntityTracker tracker;
    private ServerPlayer.OpenedMenu seenMenu;
    private final float[] fog = new float[5];
    private boolean running = true;

    private Main(Path world) {
        this.world = world;
    }

    // ---- loading (step 1) ----

    /**
     * Loads the mods once per JVM (client dist) with configs in {@code configDir} (null: a fresh temporary folder)
     * and fires the registration events on each mod bus; later calls return the same containers.
     */
    public static synchronized Map<String, ModContainer> loadMods(Path configDir) {
        if (mods != null) return mods;
        try {
            ConfigTracker.setConfigDir(configDir != null ? configDir : Files.createTempDirectory("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Minecraft mc = Minecraft.getInstance();
        mc.eventPoster = BUS::post;
        Map<String, ModContainer> loaded = ModLoader.loadMods(Dist.CLIENT, BUS, MOD_PACKAGE);
        RegisterGameTestsEvent testEvent = new RegisterGameTestsEvent();
        for (ModContainer c : loaded.values()) {
            IEventBus bus = c.getEventBus();
            RegisterEvent.postAll(bus);
            bus.post(new RegisterPayloadHandlersEvent());
            bus.post(testEvent);
            KEYS.addAll(bus.post(new RegisterKeyMappingsEvent()).getMappings());
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
            bus.post(new RegisterMenuScreensEvent());
            bus.post(new RegisterRenderPipelinesEvent());
            bus.post(new RegisterColorHandlersEvent.BlockTintSources(mc.getBlockColors()));
        }
        mc.gameRenderer.resetRenderers();
        tests = testEvent;
        mods = loaded;
        return mods;
    }

    /** The game tests the mods registered (after {@link #loadMods}). */
    public static Map<Identifier, GameTestInstance> gameTests() {
        return tests.getTests();
    }

    // ---- session (steps 2-4) ----

    /**
     * Starts a session on the world folder (configs in its sibling {@code config}): a saved world is loaded and
     * joined; a new one shows the Create World screen if asked, else is created and joined at once.
     */
    public static Main start(Path world, boolean showCreateWorldScreen) {
        if (current != null) current.stop();
        loadMods(world.toAbsolutePath().getParent().resolve("config"));
        Main m = new Main(world);
        current = m;
        if (Files.isRegularFile(world.resolve("level.dat")) || !showCreateWorldScreen) {
            m.join();
        } else {
            m.mc.setScreen(new CreateWorldScreen(null, m::join));
        }
        return m;
    }

    private void join() {
        server = new MinecraftServer(world, new Random().nextLong());
        level = server.overworld();
        ServerLifecycleHooks.setCurrentServer(server);
        commands = new Commands();
        BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        player = newPlayer(NAME, true);
        server.setSingleplayerOwner(player.nameAndId());
        clientLevel = new ClientLevel(Level.OVERWORLD, level.blockStorage());
        localPlayer = new LocalPlayer(clientLevel, NAME);
        localPlayer.setId(player.getId());
        localPlayer.copyTrackedStateFrom(player);
        localPlayer.serverCloseContainer = player::closeContainer;
        clientLevel.addEntity(localPlayer);
        mc.level = clientLevel;
        mc.player = localPlayer;
        mc.connection = new ClientPacketListener(clientLevel);
        mc.particleEngine.setLevel(clientLevel);
        ClientPacketDistributor.setLocalServerPlayer(player);
        tracker = new EntityTracker(level, clientLevel, player, localPlayer);
        mc.setScreen(null);
        BUS.post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer));
        loadChunks(level, mc.options.renderDistance);
        clientLevel.syncFrom(level);
        tracker.update(mc.options.renderDistance);
        say("joined " + world + " as " + NAME + " at 0.5 65 0.5 (game time " + level.getGameTime() + ")");
    }

    private ServerPlayer newPlayer(String name, boolean op) {
        ServerPlayer p = new ServerPlayer(server, level, name);
        p.snapTo(0.5, 65, 0.5, 0, 0);
        if (op) server.getPlayerList().op(p.nameAndId());
        p.setPermissions(PermissionSet.forLevel(op ? 4 : 0));
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /** Adds another player at the spawn point (op or not); run its commands with {@link #command(ServerPlayer, String)}. */
    public ServerPlayer addPlayer(String name, boolean op) {
        requireWorld();
        return newPlayer(name, op);
    }

    public ServerPlayer player() {
        return player;
    }

    public MinecraftServer server() {
        return server;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public boolean isRunning() {
        return running;
    }

    /** Saves (when a world is open) and ends the session. */
    public void stop() {
        if (!running) return;
        running = false;
        if (server != null) {
            PacketDistributor.drainAll();
            server.saveAll();
            BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        }
        mc.setScreen(null);
        mc.getSoundManager().stop();
        mc.level = null;
        mc.player = null;
        mc.connection = null;
        ServerLifecycleHooks.setCurrentServer(null);
        ClientPacketDistributor.setLocalServerPlayer(null);
        if (current == this) current = null;
    }

    // ---- typed lines ----

    /** Runs one typed line and returns what it printed. */
    public String line(String text) {
        String[] a = text.trim().split("\\s+");
        try {
            run(text.trim(), a);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            say(USAGE);
        } catch (NoWorld e) {
            say("not in a world (click Create New World)");
        } catch (RuntimeException e) {
            e.printStackTrace();
            say("error: " + e);
        }
        return takeOutput();
    }

    private void run(String text, String[] a) {
        if (text.isEmpty()) return;
        if (text.startsWith("/")) {
            requireWorld();
            say(command(player, text));
            return;
        }
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "tick" -> say(tick(a.length > 1 ? Integer.parseInt(a[1]) : 1));
            case "tp" -> {
                requireWorld();
                player.teleportTo(num(a[1]), num(a[2]), num(a[3]));
                if (a.length > 4) player.setYRot((float) num(a[4]));
                loadChunks(level, mc.options.renderDistance);
                tracker.update(mc.options.renderDistance);
                say(String.format(Locale.ROOT, "at %.1f %.1f %.1f yaw %.1f", player.getX(), player.getY(),
                        player.getZ(), player.getYRot()));
            }
            case "setblock" -> {
                requireWorld();
                BlockState s = BlockStorage.parseState(a[4]);
                if (s.isAir() && !a[4].matches("(minecraft:)?(cave_|void_)?air")) {
                    say("unknown block " + a[4]);
                    return;
                }
                level.setBlock(pos(a, 1), s, 3);
                say(state(level.getBlockState(pos(a, 1))));
            }
            case "block" -> {
                requireWorld();
                say(state(level.getBlockState(pos(a, 1))));
            }
            case "use" -> use(pos(a, 1));
            case "key" -> key(a[1]);
            case "screen" -> screen();
            case "click" -> click(a);
            case "esc" -> {
                Screen s = mc.gui.screen();
                if (s == null) {
                    say("no screen");
                    return;
                }
                s.keyPressed(new KeyEvent(InputConstants.KEY_ESCAPE));
                afterInput();
                say("screen now: " + screenName());
            }
            case "entities" -> entities(a.length > 1 ? num(a[1]) : 64);
            case "frame" -> frameReport();
            case "sounds" -> {
                List<SoundInstance> playing = mc.getSoundManager().playing();
                if (playing.isEmpty()) say("no sounds playing");
                for (SoundInstance s : playing) {
                    say(String.format(Locale.ROOT, "%s %s volume %.2f pitch %.2f at %.1f %.1f %.1f%s",
                            s.getIdentifier(), s.getSource().getName(), s.getVolume(), s.getPitch(), s.getX(),
                            s.getY(), s.getZ(), s.isLooping() ? " looping" : ""));
                }
            }
            case "save" -> {
                requireWorld();
                server.saveAll();
                say("saved " + world);
            }
            case "quit" -> {
                stop();
                say("saved and quit");
            }
            default -> say(USAGE);
        }
    }

    /** Runs a command as the session's player; returns what was sent to that player. */
    public String command(String line) {
        requireWorld();
        return command(player, line);
    }

    /** Runs a command as that player; returns what was sent to it. */
    public String command(ServerPlayer as, String line) {
        requireWorld();
        commands.performPrefixedCommand(CommandSourceStack.forPlayer(as), line);
        StringBuilder sb = new StringBuilder();
        if (as != player) for (ServerPlayer.Sent s : as.drainSent()) sb.append(sent(s)).append('\n');
        afterInput();
        return sb.append(takeOutput()).toString().stripTrailing();
    }

    /** Runs N game ticks (server tick, payloads, client tick, one frame); returns what was printed. */
    public String tick(int n) {
        if (n < 0) throw new NumberFormatException();
        for (int i = 0; i < n; i++) {
            if (server != null && !mc.isPaused()) {
                serverTick(server, l -> { });
            }
            if (server != null) syncClient();
            mc.tick();
            if (server != null) {
                syncClient();
                frame();
            }
        }
        if (server != null) {
            say("ticked " + n + " (game time " + level.getGameTime() + (mc.isPaused() ? ", paused)" : ")"));
        } else {
            say("ticked " + n + " (no world)");
        }
        return takeOutput();
    }

    private void use(BlockPos pos) {
        requireWorld();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        clientLevel.getBlockState(pos).useWithoutItem(clientLevel, localPlayer, hit);
        BlockState state = level.getBlockState(pos);
        say(state(state) + ": " + state.useWithoutItem(level, player, hit));
        afterInput();
    }

    private void key(String name) {
        for (KeyMapping k : KEYS) {
            String n = k.getName();
            if (n.equalsIgnoreCase(name) || n.toLowerCase(Locale.ROOT).endsWith("." + name.toLowerCase(Locale.ROOT))) {
                k.press();
                mc.tick();
                afterInput();
                say("pressed " + n + "; screen now: " + screenName());
                return;
            }
        }
        say("no key mapping " + name + "; known: " + KEYS);
    }

    private void screen() {
        Screen s = mc.gui.screen();
        if (s == null) {
            say("no screen");
            return;
        }
        say("screen " + screenName());
        for (GuiEventListener c : s.children()) {
            if (!(c instanceof AbstractWidget w) || !w.visible) continue;
            String value = "";
            try {
                value = " = " + w.getClass().getMethod("getValue").invoke(w);
            } catch (ReflectiveOperationException e) {
                // no value
            }
            say(String.format(Locale.ROOT, "  %s \"%s\"%s%s", w.getClass().getSimpleName(),
                    w.getMessage().getString(), value, w.isActive() ? "" : " (inactive)"));
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        s.extractRenderState(g, -1, -1, 1.0F);
        say("  text: " + String.join(" | ", g.texts()));
    }

    private void click(String[] a) {
        Screen s = mc.gui.screen();
        if (s == null) {
            say("no screen");
            return;
        }
        int end = a.length;
        double fraction = 0.5;
        if (end > 2 && a[end - 1].matches("[0-9.]+")) fraction = num(a[--end]);
        String text = String.join(" ", List.of(a).subList(1, end));
        if (text.isEmpty()) throw new NumberFormatException();
        AbstractWidget w = find(s, text, false);
        if (w == null) w = find(s, text, true);
        if (w == null) {
            say("no widget with \"" + text + "\"");
            return;
        }
        String before = w.getMessage().getString();
        double x = Math.min(w.getX() + fraction * w.getWidth(), w.getX() + w.getWidth() - 0.01);
        MouseButtonEvent e = new MouseButtonEvent(Math.max(x, w.getX()), w.getY() + w.getHeight() / 2.0, 0);
        boolean took = s.mouseClicked(e, false);
        s.mouseReleased(e);
        afterInput();
        String after = w.getMessage().getString();
        say("clicked \"" + before + "\"" + (took ? "" : " (inactive)") + (after.equals(before) ? "" : " -> \""
                + after + "\"") + "; screen now: " + screenName());
    }

    private static AbstractWidget find(Screen s, String text, boolean ignoreCase) {
        for (GuiEventListener c : s.children()) {
            if (c instanceof AbstractWidget w && w.visible) {
                String m = w.getMessage().getString();
                if (ignoreCase ? m.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)) : m.contains(text)) {
                    return w;
                }
            }
        }
        return null;
    }

    private void entities(double r) {
        requireWorld();
        int n = 0;
        for (Entity e : level.getAllEntities()) {
            if (e.isRemoved() || e.distanceTo(player) > r) continue;
            n++;
            say(String.format(Locale.ROOT, "#%d %s %.1f %.1f %.1f%s", e.getId(), EntityType.getKey(e.getType()),
                    e.getX(), e.getY(), e.getZ(), tracker.tracks(e) ? "" : " (not on the client)"));
        }
        say(n + " entities within " + r);
    }

    // ---- game loop pieces ----

    /** One server tick of every level: new chunks near players (ChunkEvent.Load), LevelTickEvent Pre and Post. */
    static void serverTick(MinecraftServer server, Consumer<ServerLevel> afterLevel) {
        int view = Minecraft.getInstance().options.renderDistance;
        server.tickServer(l -> {
            for (ServerPlayer p : l.players()) l.ensureChunksAround(p.getBlockX(), p.getBlockZ(), view);
            fireNewChunks(l);
            BUS.post(new LevelTickEvent.Pre(l));
        }, l -> {
            BUS.post(new LevelTickEvent.Post(l));
            afterLevel.accept(l);
        });
    }

    /** Generates the chunks around every player of the level and fires ChunkEvent.Load for the new ones. */
    static void loadChunks(ServerLevel l, int view) {
        for (ServerPlayer p : l.players()) l.ensureChunksAround(p.getBlockX(), p.getBlockZ(), view);
        fireNewChunks(l);
    }

    static void fireNewChunks(ServerLevel l) {
        for (ChunkPos c : l.drainNewChunks()) BUS.post(new ChunkEvent.Load(l, l.getChunk(c.x(), c.z()), true));
    }

    /** Server to client: opened menus, payloads both ways, entities, time and weather, what was sent. */
    private void syncClient() {
        openMenu();
        PacketDistributor.drainAll();
        openMenu();
        tracker.update(mc.options.renderDistance);
        clientLevel.syncFrom(level);
        for (ServerPlayer.Sent s : player.drainSent()) say(sent(s));
    }

    private void afterInput() {
        if (server != null) syncClient();
    }

    private void openMenu() {
        ServerPlayer.OpenedMenu m = player.lastOpenedMenu;
        if (m == null || m == seenMenu) return;
        seenMenu = m;
        var menu = m.type().create(m.containerId(), localPlayer.getInventory(), m.data());
        localPlayer.containerMenu = menu;
        Screen screen = MenuScreens.create(m.type(), menu, localPlayer.getInventory(), m.title());
        if (screen != null) mc.setScreen(screen);
    }

    private String sent(ServerPlayer.Sent s) {
        if (s.kind().equals("sound")) {
            String[] p = s.text().split(" ");
            SoundSource source = SoundSource.MASTER;
            for (SoundSource v : SoundSource.values()) if (v.getName().equals(p[1])) source = v;
            mc.getSoundManager().play(new SimpleSoundInstance(SoundEvent.createVariableRangeEvent(Identifier.parse(p[0])),
                    source, Float.parseFloat(p[2]), Float.parseFloat(p[3]), SoundInstance.createUnseededRandom(),
                    localPlayer.getX(), localPlayer.getY(), localPlayer.getZ()));
        }
        return s.kind().equals("chat") ? s.text() : "[" + s.kind() + "] " + s.text();
    }

    /** One frame: camera and fog events, level extraction, renderers, custom geometry, the open screen. */
    private void frame() {
        float pt = 1.0F;
        mc.getDeltaTracker().partialTick = pt;
        List<BlockEntity> near = new ArrayList<>();
        for (BlockEntity be : clientLevel.blockEntityList()) {
            if (be.getBlockPos().distToCenterSqr(localPlayer.getX(), localPlayer.getY(), localPlayer.getZ()) < 64 * 64) near.add(be);
        }
        mc.gameRenderer.renderFrame(clientLevel, localPlayer, clientLevel.entitiesForRendering(), near, pt,
                new GameRenderer.FrameHooks() {
                    @Override
                    public void computeCameraAngles(Camera camera, float partialTick) {
                        var e = BUS.post(new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.yRot(),
                                camera.xRot(), camera.roll()));
                        camera.setRotation(e.getYaw(), e.getPitch(), e.getRoll());
                        float far = mc.options.renderDistance * 16.0F;
                        float[] c = fogColour(partialTick);
                        var fc = BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, c[0], c[1], c[2]));
                        var rf = BUS.post(new ViewportEvent.RenderFog(camera, partialTick,
                                far - Mth.clamp(far / 10.0F, 4.0F, 64.0F), far));
                        fog[0] = rf.getNearPlaneDistance();
                        fog[1] = rf.getFarPlaneDistance();
                        fog[2] = fc.getRed();
                        fog[3] = fc.getGreen();
                        fog[4] = fc.getBlue();
                    }

                    @Override
                    public void extractLevel(LevelRenderState state) {
                        BUS.post(new ExtractLevelRenderStateEvent(state));
                    }

                    @Override
                    public void submitCustomGeometry(LevelRenderState state, SubmitNodeCollector c, PoseStack pose) {
                        BUS.post(new SubmitCustomGeometryEvent(state, c, pose));
                    }
                });
        Screen s = mc.gui.screen();
        if (s != null) s.extractRenderState(new GuiGraphicsExtractor(), -1, -1, pt);
    }

    /** Vanilla's plains fog colour for the time of day, darkened by rain and thunder. */
    private float[] fogColour(float pt) {
        double d = Mth.frac((float) ((clientLevel.getOverworldClockTime() % 24000L + pt) / 24000.0 - 0.25));
        float day = (float) (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0F;
        float f = Mth.clamp(Mth.cos(day * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        float rain = 1.0F - clientLevel.getRainLevel(pt) * 0.5F;
        float thunder = 1.0F - clientLevel.getThunderLevel(pt) * 0.5F;
        float k = (f * 0.94F + 0.06F) * rain * thunder;
        return new float[] {0.753F * k, 0.847F * k, (f * 0.91F + 0.09F) * rain * thunder};
    }

    private void frameReport() {
        requireWorld();
        Map<String, VertexTally.Entry> last = VertexTally.lastFrame();
        say("frame: " + VertexTally.lastFrameVertices() + " vertices");
        last.forEach((type, e) -> say("  " + type + ": " + e));
        Map<String, Integer> kinds = new java.util.TreeMap<>();
        for (var p : mc.particleEngine.particles()) kinds.merge(p.getClass().getSimpleName(), 1, Integer::sum);
        say("particles: " + mc.particleEngine.count() + (kinds.isEmpty() ? "" : " " + kinds));
        BlockPos at = BlockPos.containing(mc.gameRenderer.mainCamera().position());
        BlockState seen = clientLevel.getBlockState(at);
        for (var t : mc.getBlockColors().getTintSources(seen)) {
            say(String.format(Locale.ROOT, "tint of %s at the camera: #%06X", state(seen).replaceFirst("\\[.*", ""),
                    t.colorInWorld(seen, clientLevel, at) & 0xFFFFFF));
        }
        Camera c = mc.gameRenderer.mainCamera();
        say(String.format(Locale.ROOT, "fog %.1f..%.1f colour %.2f %.2f %.2f", fog[0], fog[1], fog[2], fog[3],
                fog[4]));
        say(String.format(Locale.ROOT, "camera yaw %.2f pitch %.2f roll %.2f at %.2f %.2f %.2f", c.yRot(),
                c.xRot(), c.roll(), c.position().x, c.position().y, c.position().z));
    }

    // ---- helpers ----

    private void requireWorld() {
        if (server == null) throw new NoWorld();
    }

    private static final class NoWorld extends RuntimeException {
    }

    private String screenName() {
        Screen s = mc.gui.screen();
        return s == null ? "none" : s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\"";
    }

    private static double num(String s) {
        double d = Double.parseDouble(s);
        if (!Double.isFinite(d)) throw new NumberFormatException(s);
        return d;
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.containing(num(a[i]), num(a[i + 1]), num(a[i + 2]));
    }

    private static String state(BlockState s) {
        return s.toString().replaceFirst("^Block\\{(.*?)\\}", "$1");
    }

    private void say(String s) {
        if (!s.isEmpty()) out.append(s).append('\n');
    }

    private String takeOutput() {
        String s = out.toString().stripTrailing();
        out.setLength(0);
        return s;
    }

    /** {@code --world DIR} (default run/world) and {@code --gametests}; then typed lines until quit. */
    public static void main(String[] args) throws IOException {
        // Only --world DIR and --gametests are read here, and any other argument prints the usage
        // line and exits with status 2; Minecraft's own Main instead parses launcher options such
        // as --gameDir and --username and lets unrecognized options pass.
        Path world = Path.of("run", "world");
        boolean gameTests = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--world") && i + 1 < args.length) {
                world = Path.of(args[++i]);
            } else if (args[i].equals("--gametests")) {
                gameTests = true;
            } else {
                System.out.println("usage: Main [--world DIR] [--gametests]");
                System.exit(2);
            }
        }
        if (gameTests) {
            loadMods(null);
            // With --gametests the process ends here: its exit status is the number of failed
            // tests, so it is 0 only when every test passed, and the typed-line session below
            // never starts.
            System.exit(GameTestRunner.failures(GameTestRunner.runAll(System.out::println)));
        }
        Main m = start(world, true);
        print(m.takeOutput());
        print(m.line("screen"));
        // Input comes as typed lines on standard input, read until quit stops the session or the
        // stream ends. Minecraft's Main instead builds the game with its window and hands control
        // to its run loop.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String l; m.isRunning() && (l = in.readLine()) != null; ) {
            print(m.line(l));
        }
        m.stop();
        System.exit(0);
    }

    private static void print(String s) {
        if (!s.isEmpty()) System.out.println(s);
        System.out.flush();
    }
}
