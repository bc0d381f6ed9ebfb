// Stand-in for Minecraft's ServerPlayer: the server's player, which keeps in order everything sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The server side of a player.
 *
 * <p><b>What is sent to the player</b> is kept, in order, in the public list {@link #sent} (for the launcher to
 * print and clear): each {@link Sent} has a {@code kind} and a one-line {@code text}:
 * <ul>
 *   <li>{@code "chat"} — {@link #sendSystemMessage(Component)} (also command feedback, death messages);
 *       {@code component} is the message;</li>
 *   <li>{@code "actionbar"} — {@link #displayClientMessage(Component, boolean)} with actionBar true;</li>
 *   <li>{@code "title"}, {@code "subtitle"}, {@code "title_times"} — the title packets sent through
 *       {@link #connection} ({@code connection.send(packet)}); times as "fadeIn stay fadeOut" ticks;</li>
 *   <li>{@code "sound"} — {@link #playNotifySound}: "namespace:path source volume pitch";</li>
 *   <li>{@code "menu"} — {@link #openMenu}: "namespace:path #id title"; the opened menu is also kept in
 *       {@link #lastOpenedMenu} (type, id, title and the extra data) for the client side to build its menu
 *       with {@code menu.type().create(menu.containerId(), inventory, menu.data())};</li>
 *   <li>{@code "packet"} — any other packet sent through the connection (its toString).</li>
 * </ul>
 * A dead server player is respawned 20 ticks later at {@link #respawnPosition} (or the level's respawn point)
 * with full health.
 * Permissions default to a non-op set; {@link #setPermissions} changes them.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final Connection connection = new Connection();
    /** Everything sent to this player, oldest first (see the class comment). */
    public final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    /** The last menu opened through {@link #openMenu}, or null. */
    @Nullable
    public OpenedMenu lastOpenedMenu;
    /** Where the player comes back after dying; null: the level's respawn point (bottom centre of its block). */
    @Nullable
    public Vec3 respawnPosition;
    private PermissionSet permissions = PermissionSet.forLevel(0);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    // ----- permissions ---------------------------------------------------------------------

    public PermissionSet permissions() {
        return permissions;
    }

    /** Stand-in internal: the launcher makes the player an op with {@code PermissionSet.forLevel(4)}. */
    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }

    // ----- what is sent to the player -------------------------------------------------------

    /** One thing sent to the player. */
    public record Sent(String kind, String text, @Nullable Component component) {
        @Override
        public String toString() {
            return kind + ": " + text;
        }
    }

    /** Stand-in internal: adds an entry to {@link #sent}. */
    public void record(String kind, String text, @Nullable Component component) {
        sent.add(new Sent(kind, text, component));
    }

    /** Stand-in internal: takes and clears what was sent so far. */
    public List<Sent> drainSent() {
        synchronized (sent) {
            List<Sent> out = new ArrayList<>(sent);
            sent.clear();
            return out;
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        record("chat", message.getString(), message);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            record("actionbar", message.getString(), message);
        } else {
            sendSystemMessage(message);
        }
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    /** Plays a sound at this player, heard by this player only (recorded). */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        record("sound", String.format(Locale.ROOT, "%s %s %.2f %.2f", sound.location(), source.getName(), volume, pitch),
                null);
    }

    /** The player's end of the connection: packets sent to it are recorded (titles by kind). */
    public final class Connection {
        public void send(Packet<?> packet) {
            if (packet instanceof ClientboundSetTitleTextPacket title) {
                record("title", title.text().getString(), title.text());
            } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
                record("subtitle", subtitle.text().getString(), subtitle.text());
            } else if (packet instanceof ClientboundSetTitlesAnimationPacket times) {
                record("title_times", times.fadeIn() + " " + times.stay() + " " + times.fadeOut(), null);
            } else {
                record("packet", String.valueOf(packet), null);
            }
        }

        public ServerPlayer getPlayer() {
            return ServerPlayer.this;
        }
    }

    // ----- menus --------------------------------------------------------------------------

    /** A menu opened for this player: what the client needs to build its side (the extra data as bytes). */
    public record OpenedMenu(MenuType<?> type, int containerId, Component title, byte[] extraData) {
        /** A fresh buffer over the extra data (each call reads from the start). */
        public FriendlyByteBuf data() {
            return new FriendlyByteBuf(extraData);
        }
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> { });
    }

    /**
     * NeoForge's openMenu: next window id, the server menu from the provider becomes {@link #containerMenu}, the
     * extra data is written to a fresh buffer and kept with the type, id and title in {@link #lastOpenedMenu}.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        containerMenu = menu;
        Component title = provider.getDisplayName();
        lastOpenedMenu = new OpenedMenu(menu.getType(), containerCounter, title, buf.toByteArray());
        record("menu", menu.getType() + " #" + containerCounter + " " + title.getString(), title);
        return OptionalInt.of(containerCounter);
    }

    // ----- death --------------------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        if (dead) return;
        super.die(source);
        sendSystemMessage(source.getLocalizedDeathMessage(this));
    }

    @Override
    protected void tickDeath() {
        super.tickDeath();
        if (deathTime >= 20) {
            respawn();
        }
    }

    /** Brings a dead player back at its respawn position: full health, no effects, no fire, no motion. */
    public void respawn() {
        dead = false;
        deathTime = 0;
        hurtTime = 0;
        removeAllEffects();
        clearFire();
        resetFallDistance();
        setDeltaMovement(Vec3.ZERO);
        setHealth(getMaxHealth());
        Vec3 at = respawnPosition != null ? respawnPosition
                : Vec3.atBottomCenterOf(level().getRespawnData().pos());
        teleportTo(at.x, at.y, at.z);
        record("respawn", String.format(Locale.ROOT, "%.1f %.1f %.1f", at.x, at.y, at.z), null);
    }
}
