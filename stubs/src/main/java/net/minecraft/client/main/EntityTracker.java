// Stand-in for Minecraft's entity tracker (ChunkMap.TrackedEntity): keeps the client's entity copies in step.
package net.minecraft.client.main;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

/**
 * Mirrors the server level's entities into the client level for one viewer: a server entity that comes within
 * its type's tracking range (capped by the view distance) gets a client copy made through its EntityType; each
 * update copies position, rotation, velocity and synched data; a copy goes when its entity is removed or leaves
 * the range. The viewer's own ServerPlayer is mirrored into the LocalPlayer.
 */
final class EntityTracker {
    private final ServerLevel server;
    private final ClientLevel client;
    private final ServerPlayer viewer;
    private final LocalPlayer local;
    private final Map<Entity, Entity> copies = new IdentityHashMap<>();

    EntityTracker(ServerLevel server, ClientLevel client, ServerPlayer viewer, LocalPlayer local) {
        this.server = server;
        this.client = client;
        this.viewer = viewer;
        this.local = local;
    }

    /** Whether the server entity has a client copy. */
    boolean tracks(Entity serverEntity) {
        return serverEntity == viewer || copies.containsKey(serverEntity);
    }

    /** One update; {@code viewChunks} caps every type's range. */
    void update(int viewChunks) {
        local.copyTrackedStateFrom(viewer);
        for (Iterator<Map.Entry<Entity, Entity>> it = copies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, Entity> e = it.next();
            Entity s = e.getKey();
            if (s.isRemoved() || !inRange(s, viewChunks)) {
                if (s.isRemoved()) e.getValue().copyTrackedStateFrom(s);
                client.removeEntity(e.getValue());
                it.remove();
            } else {
                e.getValue().copyTrackedStateFrom(s);
            }
        }
        for (Entity s : server.getAllEntities()) {
            if (s == viewer || s.isRemoved() || copies.containsKey(s) || !inRange(s, viewChunks)) continue;
            Entity c = s.getType().create(client, EntitySpawnReason.LOAD);
            if (c == null) continue; // e.g. other players: no client type here
            c.setId(s.getId());
            c.setUUID(s.getUUID());
            c.copyTrackedStateFrom(s);
            client.addEntity(c);
            copies.put(s, c);
        }
    }

    private boolean inRange(Entity e, int viewChunks) {
        double range = Math.min(e.getType().clientTrackingRange(), viewChunks) * 16.0;
        return Math.abs(e.getX() - viewer.getX()) <= range && Math.abs(e.getZ() - viewer.getZ()) <= range;
    }
}
