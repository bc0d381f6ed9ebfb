// Stand-in for Minecraft's Particle: a client-side point with position, motion, colour and a lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * A particle: position (and last tick's), velocity, colour, alpha, roll, age and lifetime. The base
 * {@link #tick()} ages it (removing it at its lifetime), applies gravity, moves it (stopping on blocks whose
 * state blocks motion when {@code hasPhysics}) and slows it by {@code friction}. Nothing is drawn.
 */
public abstract class Particle {
    /** Packed light for full brightness (block and sky light 15). */
    protected static final int FULL_BRIGHT = 0xF000F0;

    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    /** A particle with a velocity near the given one, randomised as the game does. */
    protected Particle(ClientLevel level, double x, double y, double z, double xa, double ya, double za) {
        this(level, x, y, z);
        this.xd = xa + (random.nextDouble() * 2.0 - 1.0) * 0.4;
        this.yd = ya + (random.nextDouble() * 2.0 - 1.0) * 0.4;
        this.zd = za + (random.nextDouble() * 2.0 - 1.0) * 0.4;
        double speed = (random.nextDouble() + random.nextDouble() + 1.0) * 0.15;
        double len = Math.sqrt(xd * xd + yd * yd + zd * zd);
        if (len > 0) {
            this.xd = xd / len * speed * 0.4;
            this.yd = yd / len * speed * 0.4 + 0.1;
            this.zd = zd / len * speed * 0.4;
        }
    }

    /** One client tick: age, gravity, motion, friction. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    /**
     * Moves by the offset. With {@code hasPhysics}, an axis whose step would enter a block that blocks motion is
     * not moved along (a fall lands on the block's top) and its velocity is zeroed; {@code onGround} is set when
     * a fall was stopped.
     */
    public void move(double dx, double dy, double dz) {
        if (!hasPhysics || level == null) {
            setPos(x + dx, y + dy, z + dz);
            onGround = false;
            return;
        }
        double nx = x;
        double ny = y;
        double nz = z;
        boolean landed = false;
        if (dy != 0) {
            if (solid(nx, ny + dy, nz)) {
                if (dy < 0) {
                    double top = Math.floor(ny + dy) + 1.0;
                    if (ny >= top) ny = top;
                    landed = true;
                }
                yd = 0;
            } else {
                ny += dy;
            }
        }
        if (dx != 0) {
            if (solid(nx + dx, ny, nz)) xd = 0;
            else nx += dx;
        }
        if (dz != 0) {
            if (solid(nx, ny, nz + dz)) zd = 0;
            else nz += dz;
        }
        onGround = landed;
        setPos(nx, ny, nz);
    }

    private boolean solid(double px, double py, double pz) {
        return level.getBlockState(BlockPos.containing(px, py, pz)).blocksMotion();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setColor(float r, float g, float b) {
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    /** Marks the particle dead; the engine drops it. */
    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Packed block/sky light the particle is lit with: full brightness here. */
    protected int getLightCoords(float partialTick) {
        return FULL_BRIGHT;
    }

    /** Stand-in internal: the current position, for the launcher's reports. */
    public double getX() {
        return x;
    }

    /** Stand-in internal: the current position, for the launcher's reports. */
    public double getY() {
        return y;
    }

    /** Stand-in internal: the current position, for the launcher's reports. */
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format(java.util.Locale.ROOT, "[%.2f, %.2f, %.2f age %d/%d]",
                x, y, z, age, lifetime);
    }
}
