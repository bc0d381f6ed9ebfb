// Stand-in for Minecraft's Material: a texture in an atlas, with its sprite resolved.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** A texture of an atlas (atlas id, texture name) and the sprite it resolved to. */
public record Material(Identifier atlas, Identifier texture, TextureAtlasSprite sprite) {
}
