// Stand-in for NeoForge's FML mod loading: finds @Mod and @EventBusSubscriber classes, builds and wires the mods.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Stand-in internal: the launcher's mod loading. {@link #loadMods} constructs every {@code @Mod} class of the
 * dist (common ones, i.e. those for both dists, before dist-only ones), one ModContainer and mod bus per mod id,
 * passing each constructor what it asks for among IEventBus (the mod bus), ModContainer and Dist; then
 * registers the static {@code @SubscribeEvent} methods of every {@code @EventBusSubscriber} class of the dist:
 * on the mod bus of its mod id when the event type is an {@link IModBusEvent}, else on the game bus.
 * After this the launcher posts the registration events on each mod bus (see RegisterEvent.postAll).
 */
public final class ModLoader {
    private static final Map<String, ModContainer> LOADED = new LinkedHashMap<>();
    /** Game-bus listeners the last load added, as (bus, token) pairs, so a later load can take them off. */
    private static final List<Object[]> GAME_LISTENERS = new ArrayList<>();

    private ModLoader() {
    }

    /**
     * Loads the mods among the given classes for that dist; returns their containers by mod id. A second load in
     * the same JVM (another start of the stand-in host) first undoes the previous one: {@link #unloadAll()}.
     */
    public static synchronized Map<String, ModContainer> loadMods(Dist dist, IEventBus gameBus, List<Class<?>> classes) {
        unloadAll();
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        List<Class<?>> entries = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(dist)) {
                entries.add(c);
            }
        }
        entries.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length > 1 ? 0 : 1,
                b.getAnnotation(Mod.class).dist().length > 1 ? 0 : 1));
        for (Class<?> c : entries) {
            String modId = c.getAnnotation(Mod.class).value();
            ModContainer container = containers.computeIfAbsent(modId,
                    id -> new ModContainer(id, new EventBus("mod:" + id)));
            construct(c, container, dist);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) {
                    continue;
                }
                if (!Modifier.isStatic(m.getModifiers())) {
                    throw new IllegalStateException("@EventBusSubscriber " + c.getName() + " has a non-static listener " + m);
                }
                boolean modBus = m.getParameterCount() == 1 && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]);
                IEventBus bus = gameBus;
                if (modBus) {
                    String id = sub.modid();
                    ModContainer container = containers.get(id);
                    if (container == null) {
                        throw new IllegalStateException("@EventBusSubscriber " + c.getName() + " names unknown mod '" + id + "'");
                    }
                    bus = container.getEventBus();
                }
                if (bus instanceof EventBus eb) {
                    Object token = eb.addMethod(m, null);
                    if (!modBus) {
                        GAME_LISTENERS.add(new Object[] {eb, token});
                    }
                } else {
                    throw new IllegalStateException("Not a stand-in EventBus: " + bus);
                }
            }
        }
        synchronized (LOADED) {
            LOADED.putAll(containers);
        }
        return containers;
    }

    /**
     * Undoes a previous load: takes its listeners off the game bus, forgets the containers, the registered configs
     * (their specs stay loaded) and the payload registrations and queues.
     */
    public static synchronized void unloadAll() {
        for (Object[] l : GAME_LISTENERS) {
            ((EventBus) l[0]).removeListener(l[1]);
        }
        GAME_LISTENERS.clear();
        synchronized (LOADED) {
            LOADED.clear();
        }
        net.neoforged.fml.config.ConfigTracker.reset();
        net.neoforged.neoforge.network.registration.NetworkRegistry.reset();
    }

    /** Finds the @Mod / @EventBusSubscriber classes under a package on the class path, then loads them. */
    public static Map<String, ModContainer> loadMods(Dist dist, IEventBus gameBus, String packagePrefix) {
        return loadMods(dist, gameBus, scanClasses(packagePrefix));
    }

    private static void construct(Class<?> c, ModContainer container, Dist dist) {
        Constructor<?>[] constructors = c.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException("@Mod class " + c.getName() + " must have exactly one public constructor");
        }
        Constructor<?> ctor = constructors[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = dist;
            } else {
                throw new IllegalStateException("@Mod constructor of " + c.getName() + " takes unsupported " + types[i]);
            }
        }
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("Constructing " + c.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + c.getName() + " failed", e);
        }
    }

    /** The classes annotated @Mod or @EventBusSubscriber under a package, in every folder or jar that holds it. */
    public static List<Class<?>> scanClasses(String packagePrefix) {
        String pathPrefix = packagePrefix.replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            for (URL root : Collections.list(ModLoader.class.getClassLoader().getResources(pathPrefix))) {
                if (root.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().map(JarEntry::getName)
                            .filter(n -> n.startsWith(pathPrefix) && n.endsWith(".class")).forEach(names::add);
                } else {
                    Path base = Path.of(root.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(
                                pathPrefix + base.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (String n : names.stream().distinct().sorted().toList()) {
            String className = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            try {
                Class<?> c = Class.forName(className, false, loader);
                if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(EventBusSubscriber.class)) {
                    found.add(c);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here: not a candidate
            }
        }
        return found;
    }
}
