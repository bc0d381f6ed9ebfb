// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions, and its feedback.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.PermissionSetSupplier;
import net.minecraft.world.phys.Vec3;

/**
 * The source of a command: a player (made with {@link #forPlayer}) or the server console ({@link #forServer}).
 * Success and failure messages (failures in red) go to the source's {@link CommandSource}; for a player that
 * is its {@code sendSystemMessage}, so they land in the ServerPlayer's message log.
 */
public class CommandSourceStack implements SharedSuggestionProvider, PermissionSetSupplier {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(
            Component.literal("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, PermissionSet permissions,
                              String textName, MinecraftServer server, ServerPlayer player, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.server = server;
        this.player = player;
        this.silent = silent;
    }

    /** Stand-in internal: the source of a command typed by that player, with the player's own permissions. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        return new CommandSourceStack(player::sendSystemMessage, player.position(), level, player.permissions(),
                player.getPlainTextName(), level.getServer(), player, false);
    }

    @Override
    public PermissionSet permissions() {
        return permissions;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    /** The player running the command, or null. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Sends the message to the source (built only if it will be shown). Admin broadcast: one player here, none. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (!silent && source.acceptsSuccess()) {
            source.sendSystemMessage(message.get());
        }
    }

    /** Sends the message in red to the source. */
    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) {
            source.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
        }
    }

    /** Sends a message as it is. */
    public void sendSystemMessage(Component message) {
        if (!silent) {
            source.sendSystemMessage(message);
        }
    }
}
