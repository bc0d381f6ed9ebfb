// Stand-in for Minecraft's SyncedDataHolder: what owns a SynchedEntityData and hears about its changes.
package net.minecraft.network.syncher;

/** An owner of synched data (every Entity is one). */
public interface SyncedDataHolder {
    /** Called when a value changes (set on the server, copied on the client). */
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }
}
