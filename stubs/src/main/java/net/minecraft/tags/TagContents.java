// Stand-in for Minecraft's tag loading: vanilla tag contents written in code, plus data/<ns>/tags/<registry>/<id>.json.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

/**
 * Resolves tag membership. Each tag's entries are the vanilla entries below (for the tags the mod relies on)
 * merged with every {@code data/<ns>/tags/<registry path>/<path>.json} on the class path ({@code "replace": true}
 * drops what came before); {@code #ns:tag} entries include another tag of the same registry.
 */
public final class TagContents {
    /** "registryPath|tagId" → entries. */
    private static final Map<String, List<String>> VANILLA = new HashMap<>();
    /**
     * Membership sets are cached here and in RESOLVED for the life of the class, so a data file
     * added or changed later is never read again, whereas the game rebuilds its tags on each data
     * reload.
     */
    private static final Map<String, Set<Identifier>> RESOLVED = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<Identifier>> BY_KEY = new ConcurrentHashMap<>();

    static {
        // Only the tags defined in this block have built-in entries; any other vanilla tag is
        // empty here unless a data file on the class path supplies it.
        String b = "block|minecraft:";
        def(b + "leaves", "minecraft:oak_leaves", "minecraft:spruce_leaves", "minecraft:birch_leaves",
                "minecraft:jungle_leaves", "minecraft:acacia_leaves", "minecraft:dark_oak_leaves",
                "minecraft:mangrove_leaves", "minecraft:cherry_leaves", "minecraft:azalea_leaves",
                "minecraft:flowering_azalea_leaves", "minecraft:pale_oak_leaves");
        def(b + "logs", "#minecraft:logs_that_burn", "minecraft:crimson_stem", "minecraft:warped_stem");
        def(b + "logs_that_burn", "#minecraft:oak_logs", "minecraft:spruce_log", "minecraft:birch_log",
                "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log", "minecraft:mangrove_log",
                "minecraft:cherry_log", "minecraft:pale_oak_log");
        def(b + "oak_logs", "minecraft:oak_log", "minecraft:oak_wood", "minecraft:stripped_oak_log",
                "minecraft:stripped_oak_wood");
        def(b + "fire", "minecraft:fire", "minecraft:soul_fire");
        def(b + "dirt", "minecraft:dirt", "minecraft:grass_block", "minecraft:podzol", "minecraft:coarse_dirt",
                "minecraft:mycelium", "minecraft:rooted_dirt", "minecraft:moss_block", "minecraft:pale_moss_block",
                "minecraft:mud", "minecraft:muddy_mangrove_roots");
        def(b + "sand", "minecraft:sand", "minecraft:red_sand", "minecraft:suspicious_sand");
        def(b + "base_stone_overworld", "minecraft:stone", "minecraft:granite", "minecraft:diorite",
                "minecraft:andesite", "minecraft:tuff", "minecraft:deepslate");
        def(b + "snow", "minecraft:snow", "minecraft:snow_block", "minecraft:powder_snow");
        String f = "fluid|minecraft:";
        def(f + "water", "minecraft:water", "minecraft:flowing_water");
        def(f + "lava", "minecraft:lava", "minecraft:flowing_lava");
        String bi = "worldgen/biome|minecraft:";
        def(bi + "is_deep_ocean", "minecraft:deep_frozen_ocean", "minecraft:deep_cold_ocean", "minecraft:deep_ocean",
                "minecraft:deep_lukewarm_ocean");
        def(bi + "is_ocean", "#minecraft:is_deep_ocean", "minecraft:frozen_ocean", "minecraft:ocean",
                "minecraft:cold_ocean", "minecraft:lukewarm_ocean", "minecraft:warm_ocean");
        def(bi + "is_river", "minecraft:river", "minecraft:frozen_river");
        def(bi + "is_beach", "minecraft:beach", "minecraft:snowy_beach");
        def(bi + "is_jungle", "minecraft:bamboo_jungle", "minecraft:jungle", "minecraft:sparse_jungle");
        def(bi + "is_badlands", "minecraft:badlands", "minecraft:eroded_badlands", "minecraft:wooded_badlands");
        def(bi + "is_forest", "minecraft:forest", "minecraft:flower_forest", "minecraft:birch_forest",
                "minecraft:old_growth_birch_forest", "minecraft:dark_forest", "minecraft:grove",
                "minecraft:pale_garden", "minecraft:cherry_grove");
        def(bi + "is_taiga", "minecraft:taiga", "minecraft:snowy_taiga", "minecraft:old_growth_pine_taiga",
                "minecraft:old_growth_spruce_taiga");
        String c = "worldgen/biome|c:";
        def(c + "is_swamp", "minecraft:swamp", "minecraft:mangrove_swamp");
        def(c + "is_plains", "minecraft:plains", "minecraft:sunflower_plains", "minecraft:snowy_plains");
        def(c + "is_desert", "minecraft:desert");
        def("entity_type|c:bosses", "minecraft:ender_dragon", "minecraft:wither");
    }

    private TagContents() {}

    private static void def(String key, String... entries) {
        VANILLA.put(key, List.of(entries));
    }

    /** Whether the id is in the tag. */
    public static boolean contains(TagKey<?> tag, Identifier id) {
        Set<Identifier> m = BY_KEY.get(tag);
        if (m == null) {
            m = members(tag.registry().identifier().getPath(), tag.location());
            BY_KEY.put(tag, m);
        }
        return m.contains(id);
    }

    /** Every id in the tag (nested tags expanded). */
    public static Set<Identifier> members(String registryPath, Identifier tag) {
        String key = registryPath + "|" + tag;
        Set<Identifier> cached = RESOLVED.get(key);
        if (cached != null) return cached;
        Set<Identifier> out = new LinkedHashSet<>();
        resolve(registryPath, tag, out, new HashSet<>());
        Set<Identifier> result = Collections.unmodifiableSet(out);
        RESOLVED.put(key, result);
        return result;
    }

    private static void resolve(String registryPath, Identifier tag, Set<Identifier> out, Set<Identifier> visiting) {
        // A tag already being expanded is skipped silently, so an include cycle just stops,
        // whereas the game's tag loader reports cyclic references and does not load such tags.
        if (!visiting.add(tag)) return;
        for (String entry : entries(registryPath, tag)) {
            if (entry.startsWith("#")) {
                // A nested tag with no built-in entries and no data file adds nothing here instead
                // of making the including tag fail to load, as a missing reference does in the
                // game.
                resolve(registryPath, Identifier.parse(entry.substring(1)), out, visiting);
            } else {
                out.add(Identifier.parse(entry));
            }
        }
    }

    private static List<String> entries(String registryPath, Identifier tag) {
        List<String> list = new ArrayList<>(VANILLA.getOrDefault(registryPath + "|" + tag, List.of()));
        String path = "data/" + tag.getNamespace() + "/tags/" + registryPath + "/" + tag.getPath() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = TagContents.class.getClassLoader();
        try {
            Enumeration<URL> urls = cl.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream();
                     Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) list.clear();
                    JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                    for (JsonElement v : values) {
                        // For object entries only "id" is taken and "required" is ignored, so an
                        // optional entry is always added, even if that id is never registered.
                        list.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read tag file " + path, e);
        }
        return list;
    }
}
