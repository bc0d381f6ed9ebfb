// Stand-in for Minecraft's BlockPlaceContext: where and how a block is being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A block placement: the level, the placing player (may be null), the position the block goes to, the face
 * clicked and the horizontal direction the placer faces (from the player's yaw when there is a player).
 */
public class BlockPlaceContext {
    private final Level level;
    @Nullable
    private final Player player;
    private final BlockPos clickedPos;
    private final Direction clickedFace;
    private final ItemStack itemStack;
    private final boolean replaceClicked;

    public BlockPlaceContext(Level level, @Nullable Player player, ItemStack itemStack, BlockPos clickedPos,
                             Direction clickedFace, boolean replaceClicked) {
        this.level = level;
        this.player = player;
        this.itemStack = itemStack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
        this.replaceClicked = replaceClicked;
    }

    public BlockPlaceContext(Level level, @Nullable Player player, ItemStack itemStack, BlockPos clickedPos,
                             Direction clickedFace) {
        this(level, player, itemStack, clickedPos, clickedFace, false);
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    /** The way the placer faces (north when there is no player). */
    public Direction getHorizontalDirection() {
        return player == null ? Direction.NORTH : Direction.fromYRot(player.getYRot());
    }
}
