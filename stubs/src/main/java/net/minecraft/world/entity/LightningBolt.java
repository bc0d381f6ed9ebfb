// Stand-in for Minecraft's LightningBolt: a strike that burns and hurts what stands at it, then goes away.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * A lightning strike. On its first server tick it hits the entities within 3 blocks (up to 9 above) (5 damage, 8 s of fire), as
 * vanilla's thunder hit does; it is discarded after its short flash (3 ticks). No fire blocks are placed.
 */
public class LightningBolt extends Entity {
    private static final int LIFE = 3;
    private boolean visualOnly;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel sl && !struck) {
            struck = true;
            if (!visualOnly) {
                for (Entity e : sl.getEntities(this,
                        new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 9.0, getZ() + 3.0),
                        Entity::isAlive)) {
                    e.igniteForSeconds(8.0F);
                    e.hurtServer(sl, sl.damageSources().lightningBolt(), 5.0F);
                }
            }
        }
        if (tickCount >= LIFE && !level().isClientSide()) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 4096.0 * 4096.0;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
