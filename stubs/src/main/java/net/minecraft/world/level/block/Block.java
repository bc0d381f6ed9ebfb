// Stand-in for Minecraft's Block: a block type with its state definition, default state, drops and shapes.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block type: builds its states in the constructor from {@link #createBlockStateDefinition}. */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_ALL = 3;

    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    /** What destroyBlock drops for this block (null: its own item). Stand-in internal, set by Blocks. */
    private ItemLike dropsAs;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** Adds this block's properties to the builder; subclasses override. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** The state a placement makes (default: the default state). */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** This block's default state with every property of {@code other} that it shares copied over. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState withPropertiesOf(BlockState other) {
        BlockState s = defaultBlockState();
        for (Property p : other.getBlock().getStateDefinition().getProperties()) {
            if (s.hasProperty(p)) s = s.setValue(p, other.getValue(p));
        }
        return s;
    }

    /** A shape in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Global numeric id of a state. */
    public static int getId(BlockState state) {
        return state == null ? 0 : state.stateId();
    }

    /** The state with that numeric id (air if unknown). */
    public static BlockState stateById(int id) {
        synchronized (STATES_BY_ID) {
            return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.AIR.defaultBlockState();
        }
    }

    /** Stand-in internal: hands out state ids as states are built. */
    public static int registerStateId(BlockState state) {
        synchronized (STATES_BY_ID) {
            STATES_BY_ID.add(state);
            return STATES_BY_ID.size() - 1;
        }
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** Stand-in internal: what this block drops instead of itself (Blocks sets it: stone drops cobblestone). */
    public Block dropsAs(ItemLike drop) {
        this.dropsAs = drop;
        return this;
    }

    /** What breaking this state drops (no tool): nothing for noLootTable blocks. */
    public List<ItemStack> getDrops(BlockState state) {
        List<ItemStack> out = new ArrayList<>();
        if (properties.lootTableDisabled()) return out;
        ItemLike drop = dropsAs != null ? dropsAs : this;
        Item item = drop.asItem();
        if (item == null) return out;
        ItemStack stack = new ItemStack(item);
        if (!stack.isEmpty()) out.add(stack);
        return out;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        if (id == null && properties.id() != null) id = properties.id().identifier();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        if (id == null && properties.id() != null) id = properties.id().identifier();
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }

    /** Stand-in internal: the state with the given property values by name (used when loading saved blocks). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState stateWith(Map<String, String> values) {
        BlockState s = defaultBlockState();
        for (Map.Entry<String, String> e : values.entrySet()) {
            Property p = stateDefinition.getProperty(e.getKey());
            if (p == null) continue;
            java.util.Optional v = p.getValue(e.getValue());
            if (v.isPresent()) s = s.setValue(p, (Comparable) v.get());
        }
        return s;
    }
}
