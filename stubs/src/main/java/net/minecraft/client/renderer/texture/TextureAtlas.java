// Stand-in for Minecraft's TextureAtlas: hands out sprites laid out on a grid; nothing is uploaded.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * A texture atlas. Sprites are laid out on a 64 x 64 grid of equal cells in the order they are first asked
 * for. A sprite exists when its texture {@code assets/<ns>/textures/<dir><path>.png} is on the class path;
 * the {@code minecraft} namespace is the host's own and always exists. Otherwise the missing sprite (cell 0)
 * is returned, as the game does.
 */
public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");
    /** Name of the missing-texture sprite. */
    public static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");

    private static final int GRID = 64;

    private final Identifier location;
    private final String textureDirectory;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing;

    /**
     * @param location the atlas texture id
     * @param textureDirectory the folder under {@code textures/} sprite names are relative to ("" for blocks,
     *     whose names start with {@code block/}; "particle/" for particles)
     */
    public TextureAtlas(Identifier location, String textureDirectory) {
        this.location = location;
        this.textureDirectory = textureDirectory;
        this.missing = cell(MISSING, 0, true);
    }

    public Identifier location() {
        return location;
    }

    /** The sprite of that name, or the missing sprite if its texture is absent. */
    public synchronized TextureAtlasSprite getSprite(Identifier name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite != null) return sprite;
        if (!textureExists(name)) return missing;
        int index = sprites.size() + 1;
        if (index >= GRID * GRID) throw new IllegalStateException("Atlas " + location + " is full");
        sprite = cell(name, index, false);
        sprites.put(name, sprite);
        return sprite;
    }

    private boolean textureExists(Identifier name) {
        if (name.getNamespace().equals("minecraft")) return true;
        String path = "assets/" + name.getNamespace() + "/textures/" + textureDirectory + name.getPath() + ".png";
        ClassLoader loader = TextureAtlas.class.getClassLoader();
        return loader != null ? loader.getResource(path) != null : ClassLoader.getSystemResource(path) != null;
    }

    private TextureAtlasSprite cell(Identifier name, int index, boolean isMissing) {
        int col = index % GRID;
        int row = index / GRID;
        float size = 1.0F / GRID;
        return new TextureAtlasSprite(location, name, col * size, (col + 1) * size, row * size, (row + 1) * size,
                isMissing);
    }

    @Override
    public String toString() {
        return "TextureAtlas{" + location + ", " + sprites.size() + " sprites}";
    }
}
