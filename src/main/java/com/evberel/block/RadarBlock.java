package com.evberel.block;

import com.evberel.menu.RadarMenu;
import com.evberel.network.RadarGridPayload;
import com.evberel.weather.Atmosphere;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/** Weather radar: using it opens the radar screen and sends the ground temperature and humidity around it. */
public class RadarBlock extends Block {

    /** Blocks from the centre to the edge of the radar map, as the radar screen draws it. */
    private static final int RADIUS = 500;
    /** Grid points along each side. */
    private static final int GRID_SIZE = 32;

    public RadarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, p) -> new RadarMenu(id, inventory, pos),
                    Component.translatable("container.evberel.weather_radar")), buf -> buf.writeBlockPos(pos));
            PacketDistributor.sendToPlayer(serverPlayer, grid((ServerLevel) level, pos));
        }
        return InteractionResult.SUCCESS;
    }

    /** Samples the atmosphere on a square grid centred on the radar: row by row, north to south. */
    private static RadarGridPayload grid(ServerLevel level, BlockPos centre) {
        float[] temperature = new float[GRID_SIZE * GRID_SIZE];
        float[] humidity = new float[GRID_SIZE * GRID_SIZE];
        double step = RADIUS * 2.0 / (GRID_SIZE - 1);
        for (int z = 0; z < GRID_SIZE; z++) {
            for (int x = 0; x < GRID_SIZE; x++) {
                Atmosphere.Reading r = Atmosphere.sample(level,
                        centre.getX() - RADIUS + x * step, centre.getZ() - RADIUS + z * step);
                temperature[z * GRID_SIZE + x] = r.temperature();
                humidity[z * GRID_SIZE + x] = r.humidity();
            }
        }
        return new RadarGridPayload(centre.getX(), centre.getZ(), RADIUS, GRID_SIZE, temperature, humidity);
    }
}
