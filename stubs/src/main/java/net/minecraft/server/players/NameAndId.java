// Stand-in for Minecraft's NameAndId: a player's profile id and name.
package net.minecraft.server.players;

import java.util.UUID;

/** A player's id and name. */
public record NameAndId(UUID id, String name) {
}
