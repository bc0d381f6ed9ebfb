// Stand-in for Minecraft's Player: a named living entity with abilities, game mode, inventory and an open menu.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A player: a living entity of type {@code minecraft:player} (0.6 × 1.8, eyes at 1.62) with a name, the offline
 * UUID of that name, {@link Abilities}, a game mode (survival, creative, spectator; stand-in setters
 * {@link #setCreative}/{@link #setSpectator}), an {@link Inventory} and the menu it has open
 * ({@link #containerMenu}, null when none). Flying players don't fall; players with {@code mayfly} take no fall
 * damage; creative players are invulnerable. A dead player isn't removed (the server player respawns).
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory;
    private boolean creative;
    private boolean spectator;
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        this.inventory = new Inventory(this);
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    protected void registerAttributes(AttributeMap attributes) {
        super.registerAttributes(attributes);
        attributes.add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    // ----- identity -----------------------------------------------------------------------

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), name);
    }

    // ----- game mode and abilities ----------------------------------------------------------

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    private void updateAbilities() {
        boolean special = creative || spectator;
        abilities.mayfly = special;
        abilities.invulnerable = special;
        abilities.instabuild = creative;
        abilities.mayBuild = !spectator;
        if (spectator) abilities.flying = true;
        if (!special) abilities.flying = false;
        noPhysics = spectator;
    }

    public Inventory getInventory() {
        return inventory;
    }

    // ----- messages (the server player records them) -----------------------------------

    /** A chat line for this player; only a server player shows it anywhere. */
    public void sendSystemMessage(Component message) {
    }

    /** A chat line or (actionBar) an action-bar line for this player. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    // ----- damage and motion --------------------------------------------------------------

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source)
                || (abilities.invulnerable && !source.bypassesInvulnerability());
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, @Nullable DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    protected double getDefaultGravity() {
        return abilities.flying ? 0.0 : super.getDefaultGravity();
    }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying) {
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * 0.91, v.y * 0.6, v.z * 0.91);
            resetFallDistance();
            return;
        }
        super.travel(input);
    }

    /** A player's client copy follows the server's position at once (no smoothing). */
    @Override
    protected InterpolationHandler createInterpolationHandler() {
        return null;
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public boolean isPushable() {
        return !abilities.flying && super.isPushable();
    }

    @Override
    public void copyTrackedStateFrom(Entity source) {
        super.copyTrackedStateFrom(source);
        if (source instanceof Player p) {
            abilities.copyFrom(p.abilities);
            creative = p.creative;
            spectator = p.spectator;
            noPhysics = p.noPhysics;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Creative", creative);
        output.putBoolean("Spectator", spectator);
        output.putBoolean("Flying", abilities.flying);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        creative = input.getBooleanOr("Creative", false);
        spectator = input.getBooleanOr("Spectator", false);
        updateAbilities();
        abilities.flying = input.getBooleanOr("Flying", abilities.flying) && abilities.mayfly;
    }
}
