// Stand-in for Minecraft's Abilities: what a player may do (fly, build instantly, not be hurt).
package net.minecraft.world.entity.player;

/** A player's abilities; creative mode turns on invulnerable, mayfly and instabuild. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    /** Stand-in internal: copies every flag (client copy of the player). */
    public void copyFrom(Abilities other) {
        invulnerable = other.invulnerable;
        flying = other.flying;
        mayfly = other.mayfly;
        instabuild = other.instabuild;
        mayBuild = other.mayBuild;
        flyingSpeed = other.flyingSpeed;
        walkingSpeed = other.walkingSpeed;
    }
}
