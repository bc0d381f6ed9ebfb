// Stand-in for Minecraft's LocalPlayer: the player the client controls, living in the client level.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/**
 * The client's own player entity, in the {@link ClientLevel}. Closing its container also runs
 * {@link #serverCloseContainer} (the close packet to the server, set by the launcher).
 */
public class LocalPlayer extends Player {
    /** Stand-in internal: what the server does when this player closes its container (default: nothing). */
    public Runnable serverCloseContainer = () -> {};

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** Closes the open menu here and on the server. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        serverCloseContainer.run();
    }
}
