// Stand-in for Minecraft's Blocks: the vanilla blocks this world and the mod use, with vanilla's hardness and blast resistance.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Vanilla blocks, registered under minecraft: in this class's static initialiser. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, p().air().noCollision().noLootTable().replaceable());
    public static final Block STONE = register("stone", Block::new, stone(1.5F, 6.0F));
    public static final Block ANDESITE = register("andesite", Block::new, stone(1.5F, 6.0F));
    public static final Block TUFF = register("tuff", Block::new, stone(1.5F, 6.0F).sound(SoundType.TUFF));
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new,
            stone(3.0F, 6.0F).mapColor(MapColor.DEEPSLATE).sound(SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new,
            stone(3.5F, 6.0F).mapColor(MapColor.DEEPSLATE).sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Block::new,
            stone(3.5F, 6.0F).mapColor(MapColor.DEEPSLATE).sound(SoundType.DEEPSLATE_BRICKS));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", Block::new,
            stone(3.5F, 6.0F).mapColor(MapColor.DEEPSLATE).sound(SoundType.DEEPSLATE_BRICKS));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", Block::new,
            stone(3.5F, 6.0F).mapColor(MapColor.DEEPSLATE).sound(SoundType.DEEPSLATE_TILES));
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", Block::new,
            stone(3.5F, 6.0F).mapColor(MapColor.DEEPSLATE).sound(SoundType.DEEPSLATE_TILES));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, stone(2.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, stone(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block NETHER_BRICKS = register("nether_bricks", Block::new,
            stone(2.0F, 6.0F).mapColor(MapColor.NETHER).sound(SoundType.NETHER_BRICKS));
    public static final Block CRACKED_NETHER_BRICKS = register("cracked_nether_bricks", Block::new,
            stone(2.0F, 6.0F).mapColor(MapColor.NETHER).sound(SoundType.NETHER_BRICKS));
    public static final Block BLACKSTONE = register("blackstone", Block::new,
            stone(1.5F, 6.0F).mapColor(MapColor.COLOR_BLACK));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new,
            stone(1.5F, 6.0F).mapColor(MapColor.COLOR_BLACK));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks",
            Block::new, stone(1.5F, 6.0F).mapColor(MapColor.COLOR_BLACK));
    public static final Block BASALT = register("basalt", RotatedPillarBlock::new,
            stone(1.25F, 4.2F).mapColor(MapColor.COLOR_BLACK).sound(SoundType.BASALT));
    public static final Block OBSIDIAN = register("obsidian", Block::new,
            stone(50.0F, 1200.0F).mapColor(MapColor.COLOR_BLACK));
    /**
     * Magma here is a plain Block, so unlike vanilla it does not hurt entities standing on it.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new,
            stone(0.5F, 0.5F).mapColor(MapColor.NETHER).lightLevel(s -> 3));
    public static final Block BEDROCK = register("bedrock", Block::new,
            p().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    /**
     * Grass here is a plain Block that is flagged to tick randomly but has no tick behaviour, so
     * it never spreads or turns to dirt as vanilla grass does.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
            p().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new,
            p().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new,
            p().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block PODZOL = register("podzol", Block::new,
            p().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", Block::new,
            p().mapColor(MapColor.COLOR_PURPLE).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT_PATH = register("dirt_path", Block::new,
            p().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    /**
     * Gravel here is a plain Block that stays put, whereas vanilla gravel falls when nothing is
     * under it; the same holds for sand below.
     */
    public static final Block GRAVEL = register("gravel", Block::new,
            p().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block SAND = register("sand", Block::new,
            p().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final Block SANDSTONE = register("sandstone", Block::new,
            p().mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(0.8F));
    public static final Block CLAY = register("clay", Block::new,
            p().mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, wood(2.0F, 3.0F));
    /**
     * Short grass drops nothing here; vanilla sometimes drops wheat seeds when it is broken
     * without shears.
     */
    public static final Block SHORT_GRASS = register("short_grass", Block::new,
            p().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS)
                    .ignitedByLava().pushReaction(PushReaction.POPPED).noLootTable());
    /**
     * Glass has its loot table disabled here, so it never drops; vanilla still drops it when mined
     * with a silk touch tool.
     */
    public static final Block GLASS = register("glass", TransparentBlock::new,
            p().strength(0.3F).sound(SoundType.GLASS).noOcclusion().noLootTable()
                    .isValidSpawn((s, g, q, e) -> false).isRedstoneConductor((s, g, q) -> false)
                    .isSuffocating((s, g, q) -> false).isViewBlocking((s, g, q, a) -> false));
    public static final Block OAK_DOOR = register("oak_door", pr -> new DoorBlock(BlockSetType.OAK, pr),
            wood(3.0F, 3.0F).noOcclusion().pushReaction(PushReaction.POPPED));
    public static final Block LADDER = register("ladder", LadderBlock::new,
            p().forceSolidOff().strength(0.4F).sound(SoundType.LADDER).noOcclusion().pushReaction(PushReaction.POPPED));
    public static final LiquidBlock WATER = register("water", pr -> new LiquidBlock(Fluids.WATER, pr),
            p().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F)
                    .pushReaction(PushReaction.POPPED).noLootTable().liquid().sound(SoundType.EMPTY));
    public static final LiquidBlock LAVA = register("lava", pr -> new LiquidBlock(Fluids.LAVA, pr),
            p().mapColor(MapColor.FIRE).replaceable().noCollision().randomTicks().strength(100.0F)
                    .lightLevel(s -> 15).pushReaction(PushReaction.POPPED).noLootTable().liquid()
                    .sound(SoundType.EMPTY));
    public static final FireBlock FIRE = register("fire", FireBlock::new,
            p().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak().lightLevel(s -> 15)
                    .sound(SoundType.WOOL).pushReaction(PushReaction.POPPED).noLootTable());

    static {
        // These swaps apply whatever the tool, whereas vanilla stone, deepslate, grass, mycelium
        // and podzol drop themselves when mined with silk touch.
        STONE.dropsAs(COBBLESTONE);
        DEEPSLATE.dropsAs(COBBLED_DEEPSLATE);
        GRASS_BLOCK.dropsAs(DIRT);
        MYCELIUM.dropsAs(DIRT);
        PODZOL.dropsAs(DIRT);
        DIRT_PATH.dropsAs(DIRT);
    }

    private Blocks() {}

    private static BlockBehaviour.Properties p() {
        return BlockBehaviour.Properties.of();
    }

    private static BlockBehaviour.Properties stone(float hardness, float resistance) {
        return p().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(hardness, resistance);
    }

    private static BlockBehaviour.Properties wood(float hardness, float resistance) {
        return p().mapColor(MapColor.WOOD).strength(hardness, resistance).sound(SoundType.WOOD).ignitedByLava();
    }

    private static <B extends Block> B register(String name, Function<BlockBehaviour.Properties, B> factory,
            BlockBehaviour.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        properties.setId(ResourceKey.create(Registries.BLOCK, id));
        B block = factory.apply(properties);
        BuiltInRegistries.BLOCK.register(id, block);
        return block;
    }
}
