// Stand-in for Minecraft's Language: the en_us translations, read from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;

/**
 * Translation table. {@link #getInstance()} loads, once, a few of the game's own entries (gui.done, options.on…)
 * and then every {@code assets/<ns>/lang/en_us.json} found on the class path (directories and jars, including a
 * manifest Class-Path). {@link #format} fills %s, %1$s and Java-style
 * (%d, %.1f) arguments; a missing key shows as the key itself.
 */
public class Language {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+0,(]*\\d*(?:\\.\\d+)?)([sdfxXeEgGcbBn%])");
    private static volatile Language instance;

    /** The game's own en_us entries that mods use without shipping them (read before the class-path files). */
    private static final Map<String, String> VANILLA = Map.ofEntries(
            Map.entry("gui.done", "Done"),
            Map.entry("gui.cancel", "Cancel"),
            Map.entry("gui.back", "Back"),
            Map.entry("gui.yes", "Yes"),
            Map.entry("gui.no", "No"),
            Map.entry("gui.ok", "Ok"),
            Map.entry("gui.proceed", "Proceed"),
            Map.entry("options.on", "ON"),
            Map.entry("options.off", "OFF"),
            Map.entry("options.generic_value", "%s: %s"),
            Map.entry("options.percent_value", "%s: %s%%"),
            Map.entry("selectWorld.create", "Create New World"),
            Map.entry("selectWorld.title", "Select World"),
            Map.entry("createWorld.tab.game.title", "Game"),
            Map.entry("menu.returnToGame", "Back to Game"),
            Map.entry("menu.options", "Options..."),
            Map.entry("commands.help.failed", "Unknown command or insufficient permissions"),
            Map.entry("command.unknown.command", "Unknown or incomplete command, see below for error"),
            Map.entry("command.unknown.argument", "Incorrect argument for command"),
            Map.entry("command.context.here", "<--[HERE]"));

    private final Map<String, String> entries = new HashMap<>();

    protected Language() {}

    /** The loaded en_us table (loaded on first use). */
    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    Language fresh = new Language();
                    // Only these few game entries are preloaded, unlike the game, whose table
                    // holds its whole en_us file; any other vanilla key shows here as the key
                    // itself.
                    fresh.entries.putAll(VANILLA);
                    fresh.loadClassPath();
                    instance = fresh;
                }
                l = instance;
            }
        }
        return l;
    }

    /** Stand-in internal: a table built from the given entries only. */
    public static Language of(Map<String, String> entries) {
        Language l = new Language();
        l.entries.putAll(entries);
        return l;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    /** Stand-in internal: adds or replaces one translation. */
    public void put(String key, String value) {
        entries.put(key, value);
    }

    /** Fills the template's arguments; components give their string; an unusable template comes back as is. */
    public static String format(String template, Object... args) {
        if (args == null) args = new Object[0];
        // The game's translated text accepts only %s, %1$s-style and %%, and shows a template with
        // any other conversion as is. This stub also fills %d, %.1f and the like through
        // String.format, so a template that renders here may not render in the game.
        Matcher m = FORMAT.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        try {
            while (m.find()) {
                out.append(template, last, m.start());
                last = m.end();
                String conv = m.group(3);
                if (conv.equals("%")) {
                    out.append('%');
                    continue;
                }
                if (conv.equals("n")) {
                    out.append('\n');
                    continue;
                }
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) throw new IllegalArgumentException("missing argument");
                Object arg = args[index];
                if (arg instanceof Component) arg = ((Component) arg).getString();
                if (conv.equals("s") && m.group(2).isEmpty()) {
                    out.append(String.valueOf(arg));
                } else {
                    out.append(String.format(Locale.ROOT, "%" + m.group(2) + conv, coerce(arg, conv)));
                }
            }
            out.append(template.substring(last));
            return out.toString();
        } catch (IllegalArgumentException e) {
            return template;
        }
    }

    /** Lets %d take a float that is whole, and %f take an integer, as a translator would expect. */
    private static Object coerce(Object arg, String conv) {
        if (arg instanceof Number) {
            Number n = (Number) arg;
            if (conv.equals("d") && (arg instanceof Float || arg instanceof Double)) return Math.round(n.doubleValue());
            if ((conv.equals("f") || conv.equals("e") || conv.equals("g")) && !(arg instanceof Float || arg instanceof Double)) {
                return n.doubleValue();
            }
        }
        return arg;
    }

    private void loadClassPath() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) collectNamespaces(roots.nextElement(), namespaces);
        } catch (IOException e) {
            // fall through to the class path scan
        }
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (!entry.isEmpty()) scanClassPathEntry(new File(entry), namespaces, new LinkedHashSet<>());
        }
        for (String ns : namespaces) {
            try {
                Enumeration<URL> files = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) load(files.nextElement());
            } catch (IOException e) {
                throw new IllegalStateException("Can't read the language files of " + ns, e);
            }
        }
    }

    private void load(URL url) throws IOException {
        try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // The game turns %d and %f-style specifiers in loaded files into %s and rejects a
                // value that isn't a string. This stub keeps specifiers as written and skips
                // arrays and objects without an error.
                if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    private static void collectNamespaces(URL assets, Set<String> out) {
        try {
            if ("file".equals(assets.getProtocol())) {
                File[] dirs = new File(URLDecoder.decode(assets.getPath(), StandardCharsets.UTF_8)).listFiles(File::isDirectory);
                if (dirs != null) for (File d : dirs) out.add(d.getName());
            } else if ("jar".equals(assets.getProtocol())) {
                JarURLConnection c = (JarURLConnection) assets.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    collectFromJar(jar, out);
                }
            }
        } catch (IOException e) {
            // unreadable entry: skip
        }
    }

    private static void scanClassPathEntry(File f, Set<String> out, Set<File> seen) {
        if (!seen.add(f.getAbsoluteFile())) return;
        if (f.isDirectory()) {
            File[] dirs = new File(f, "assets").listFiles(File::isDirectory);
            if (dirs != null) for (File d : dirs) out.add(d.getName());
        } else if (f.isFile() && f.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(f)) {
                collectFromJar(jar, out);
                Manifest mf = jar.getManifest();
                String extra = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                if (extra != null) {
                    for (String part : extra.trim().split("\\s+")) {
                        if (part.isEmpty()) continue;
                        try {
                            URL u = new URL(f.toURI().toURL(), part);
                            if ("file".equals(u.getProtocol())) {
                                scanClassPathEntry(new File(URLDecoder.decode(u.getPath(), StandardCharsets.UTF_8)), out, seen);
                            }
                        } catch (IOException e) {
                            // skip a malformed entry
                        }
                    }
                }
            } catch (IOException e) {
                // unreadable jar: skip
            }
        }
    }

    private static void collectFromJar(JarFile jar, Set<String> out) {
        Enumeration<JarEntry> it = jar.entries();
        while (it.hasMoreElements()) {
            String name = it.nextElement().getName();
            if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) {
                String rest = name.substring("assets/".length());
                int slash = rest.indexOf('/');
                if (slash > 0) out.add(rest.substring(0, slash));
            }
        }
    }
}
