// Stand-in for Minecraft's ClientPacketListener: the client's side of the connection to the server.
package net.minecraft.client.multiplayer;

/** The client's connection to the (loopback) server; present while the client is in a world. */
public class ClientPacketListener {
    private final ClientLevel level;

    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    /** The level this connection plays in. */
    public ClientLevel getLevel() {
        return level;
    }
}
