// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls, slides, floats and despawns.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped item. Server side each tick: gravity 0.04 (in water it drifts up slowly instead), moves with
 * collision, drag 0.98 (0.588 sideways on the ground, bouncing back up at half speed), despawns after 6000
 * ticks, and is destroyed by 5 damage (lava, fire, explosions). Players don't pick items up here.
 */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    public static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2,
                level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setOldPosAndRot();
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        return entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        entityData.set(DATA_ITEM, stack);
    }

    @Override
    protected Component getTypeName() {
        ItemStack stack = getItem();
        return stack.isEmpty() ? super.getTypeName() : stack.getHoverName();
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        if (getItem().isEmpty() && !level().isClientSide()) {
            discard();
            return;
        }
        super.tick();
        if (isRemoved()) return;
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (level().isClientSide()) return;

        Vec3 v = getDeltaMovement();
        if (isInWater()) {
            setDeltaMovement(v.x * 0.99, v.y < 0.06 ? v.y + 5.0E-4 : v.y, v.z * 0.99);
        } else if (isInLava()) {
            setDeltaMovement(v.x * 0.95, v.y < 0.06 ? v.y + 5.0E-4 : v.y, v.z * 0.95);
        } else {
            applyGravity();
        }
        move(MoverType.SELF, getDeltaMovement());
        if (isRemoved()) return;
        // Ground friction is fixed at 0.6 × 0.98 in this stub, while Minecraft uses the friction
        // of the block below times 0.98, so items slide farther on ice there.
        float friction = onGround() ? 0.6F * 0.98F : 0.98F;
        Vec3 after = getDeltaMovement();
        double vy = after.y * 0.98;
        if (onGround() && vy < 0.0) vy *= -0.5;
        setDeltaMovement(after.x * friction, vy, after.z * friction);

        // Age always counts up here, so every item despawns at 6000; in Minecraft an age of −32768
        // is never advanced, and such an item never despawns.
        age++;
        if (age >= LIFETIME) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only invulnerability is checked here; Minecraft also spares stacks that resist the
        // damage, such as fire-resistant items in fire or lava.
        if (isInvulnerableTo(level, source)) return false;
        health = (int) (health - amount);
        if (health <= 0) {
            getItem().onDestroyed(this);
            discard();
        }
        return true;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public void copyTrackedStateFrom(Entity source) {
        super.copyTrackedStateFrom(source);
        if (source instanceof ItemEntity item) {
            age = item.age;
            pickupDelay = item.pickupDelay;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Health", health);
        output.putInt("Age", age);
        output.putInt("PickupDelay", pickupDelay);
        ItemStack stack = getItem();
        if (!stack.isEmpty()) {
            // Only id and count are stored, so stack components are lost on reload; Minecraft
            // saves the whole stack under Item.
            output.putString("Item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            output.putInt("Count", stack.getCount());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getIntOr("Health", 5);
        age = input.getIntOr("Age", 0);
        pickupDelay = input.getIntOr("PickupDelay", 0);
        String id = input.getStringOr("Item", "");
        Item item = id.isEmpty() ? null : BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        setItem(item == null ? ItemStack.EMPTY : new ItemStack(item, input.getIntOr("Count", 1)));
        if (getItem().isEmpty()) discard();
    }
}
