// Stand-in for Minecraft's CollisionContext: who is asking for a shape (no entity here).
package net.minecraft.world.phys.shapes;

/** The context of a shape query; the stand-in only has the entity-less one. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
        @Override
        public String toString() {
            return "CollisionContext.empty";
        }
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
