// Stand-in for Minecraft's SavedData: world data kept across saves, written when marked dirty.
package net.minecraft.world.level.saveddata;

/** Data saved with the world (through its type's codec) when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
