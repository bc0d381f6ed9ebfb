// Stand-in for Minecraft's Options: the client's game settings (the mod reads none; the launcher keeps one).
package net.minecraft.client;

/** The client's options; holds the field of view and the render distance the stand-in reports. */
public class Options {
    /** Render distance in chunks. */
    public int renderDistance = 12;
}
