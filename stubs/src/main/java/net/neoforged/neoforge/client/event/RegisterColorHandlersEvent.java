// Stand-in for NeoForge's RegisterColorHandlersEvent: mods register tint sources for their blocks.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Colour handler registration events. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    protected RegisterColorHandlersEvent() {
    }

    /** Tint sources per block: kept here and registered into the client's {@link BlockColors}. */
    public static class BlockTintSources extends RegisterColorHandlersEvent {
        private final BlockColors blockColors;
        private final Map<Block, List<BlockTintSource>> sources = new LinkedHashMap<>();

        public BlockTintSources(BlockColors blockColors) {
            this.blockColors = blockColors;
        }

        /** The tint layers (index = model tint index) of these blocks. */
        public void register(List<BlockTintSource> tintSources, Block... blocks) {
            blockColors.register(tintSources, blocks);
            for (Block block : blocks) sources.put(block, List.copyOf(tintSources));
        }

        public BlockColors getBlockColors() {
            return blockColors;
        }
    }
}
