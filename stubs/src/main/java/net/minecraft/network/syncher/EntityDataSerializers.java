// Stand-in for Minecraft's EntityDataSerializers: the serializers of the value kinds the entities use.
package net.minecraft.network.syncher;


import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** The serializers for synched values. */
public final class EntityDataSerializers {
    /**
     * Unlike Minecraft, where each serializer also carries a network codec, these only copy
     * values.
     */
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() {
        @Override
        public ItemStack copy(ItemStack value) {
            return value.copy();
        }
    };

    private EntityDataSerializers() {}
}
