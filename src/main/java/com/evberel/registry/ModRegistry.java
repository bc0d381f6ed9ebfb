/*
 * Declares one deferred register per registry type in the "evberel" namespace and fills them with
 * blocks, block items, block entity types, entity types, a radar menu, sounds, particles, a
 * sand-blindness effect and a creative tab. Loading the class creates every holder, but each
 * supplier lambda runs only after register(bus) has attached the registers and NeoForge fires its
 * registry events. Suppliers that call get() on another holder rely on that holder already being
 * bound when they run. This applies to the block entity types, the storm door item and the tab
 * contents. Two property helpers give related blocks matching settings.
 */
package com.evberel.registry;

import com.evberel.EvbeRel;
import com.evberel.block.AnemometerBlock;
import com.evberel.block.AnemometerBlockEntity;
import com.evberel.block.BarometerBlock;
import com.evberel.block.FloodBlock;
import com.evberel.block.FloodFillerBlock;
import com.evberel.block.RadarBlock;
import com.evberel.block.SandLayerBlock;
import com.evberel.block.SirenBlock;
import com.evberel.block.SirenBlockEntity;
import com.evberel.effect.SandBlindnessEffect;
import com.evberel.entity.ElRenoEntity;
import com.evberel.entity.FirenadoEntity;
import com.evberel.entity.LandspoutEntity;
import com.evberel.entity.MultivortexEntity;
import com.evberel.entity.RopeTornadoEntity;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.WaterspoutEntity;
import com.evberel.entity.WedgeTornadoEntity;
import com.evberel.menu.RadarMenu;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state and is never instantiated. The first reference to the class runs every
 * field initializer, which creates all holders and registers STORM_STEEL at once rather than
 * deferring it.
 */
public final class ModRegistry {

    /**
     * BLOCKS and ITEMS use the specialised Blocks and Items registers, which supply registerBlock,
     * registerSimpleBlock, registerItem and registerSimpleBlockItem. The registers below are
     * generic and take plain suppliers.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("evberel");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("evberel");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "evberel");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "evberel");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "evberel");
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "evberel");
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "evberel");
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "evberel");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "evberel");

    // ===================================================================------------
    // Blocks
    // ===================================================================------------

    public static final DeferredBlock<RadarBlock> WEATHER_RADAR = BLOCKS.registerBlock(
            "weather_radar", RadarBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5F, 6.0F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()
                    .lightLevel(s -> 6));

    /**
     * Light depends on block state: a state whose ACTIVE property is true emits level 10 and any
     * other state emits 0, so the light changes whenever SirenBlock flips ACTIVE.
     */
    public static final DeferredBlock<SirenBlock> TORNADO_SIREN = BLOCKS.registerBlock(
            "tornado_siren", SirenBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_YELLOW)
                    .strength(3.5F, 6.0F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()
                    .lightLevel(s -> s.getValue(SirenBlock.ACTIVE) ? 10 : 0));

    /**
     * Replaceable lets other blocks be placed into the layer's space, and forceSolidOff keeps it
     * from counting as solid. POPPED makes a piston push break it instead of moving it. The
     * view-blocking predicate is true only from 8 layers up, so a layer of 3 does not block view
     * but a full layer of 8 does.
     */
    public static final DeferredBlock<SandLayerBlock> SAND_LAYER = BLOCKS.registerBlock(
            "sand_layer", SandLayerBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND)
                    .replaceable()
                    .forceSolidOff()
                    .strength(0.2F)
                    .sound(SoundType.SAND)
                    .pushReaction(PushReaction.POPPED)
                    .isViewBlocking((state, level, pos, aabb) -> state.getValue(SandLayerBlock.LAYERS) >= 8));

    /**
     * The flood block and flood filler share one property recipe through a method reference, so
     * both get identical behaviour. Each registration calls the method again and receives its own
     * builder.
     */
    public static final DeferredBlock<FloodBlock> FLOOD_BLOCK = BLOCKS.registerBlock(
            "flood_block", FloodBlock::new, ModRegistry::floodProperties);

    public static final DeferredBlock<FloodFillerBlock> FLOOD_FILLER = BLOCKS.registerBlock(
            "flood_filler", FloodFillerBlock::new, ModRegistry::floodProperties);

    /**
     * Hardness -1 makes the block unbreakable by mining, and resistance 3,600,000 keeps explosions
     * from removing it. Having no loot, no occlusion and no collision lets entities and light pass
     * through with nothing dropped, and IMMOVEABLE stops pistons. The four predicates that always
     * return false forbid mob spawning, redstone conduction, suffocation and view blocking.
     */
    private static BlockBehaviour.Properties floodProperties() {
        return BlockBehaviour.Properties.of()
                  .mapColor(MapColor.WATER)
                  .strength(-1.0F, 3_600_000.0F)
                  .noLootTable()
                  .noOcclusion()
                  .noCollision()
                  .forceSolidOff()
                  .pushReaction(PushReaction.IMMOVEABLE)
                  .sound(SoundType.WET_GRASS)
                  .isValidSpawn((s, g, p, e) -> false)
                  .isRedstoneConductor((s, g, p) -> false)
                  .isSuffocating((s, g, p) -> false)
                  .isViewBlocking((s, g, p, e) -> false);
    }

    /**
     * Each registerSimpleBlockItem call wraps the block in a plain BlockItem named after the
     * block's own id. The flood blocks get no item here, so they cannot appear in the creative
     * tab.
     */
    public static final DeferredItem<BlockItem> WEATHER_RADAR_ITEM = ITEMS.registerSimpleBlockItem(WEATHER_RADAR);
    public static final DeferredItem<BlockItem> TORNADO_SIREN_ITEM = ITEMS.registerSimpleBlockItem(TORNADO_SIREN);
    public static final DeferredItem<BlockItem> SAND_LAYER_ITEM = ITEMS.registerSimpleBlockItem(SAND_LAYER);

    // ===================================================================------------
    // Block entity
    // ===================================================================------------

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SirenBlockEntity>> SIREN_BE =
            BLOCK_ENTITIES.register("tornado_siren", () ->
                    new BlockEntityType<>(SirenBlockEntity::new, TORNADO_SIREN.get()));

    /**
     * The anemometer drops the occlusion set by the radar and siren and does not set
     * requiresCorrectToolForDrops. Its hardness of 2.0 is also lower than their 3.5.
     */
    public static final DeferredBlock<AnemometerBlock> ANEMOMETER = BLOCKS.registerBlock(
            "anemometer", AnemometerBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion());

    /**
     * Wooden properties with blast resistance 3.0, half that of the metal instruments.
     */
    public static final DeferredBlock<BarometerBlock> BAROMETER = BLOCKS.registerBlock(
            "barometer", BarometerBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.0F, 3.0F)
                    .sound(SoundType.WOOD));

    /**
     * These items can only be created after ANEMOMETER and BAROMETER exist, so they are declared
     * below the block fields they wrap.
     */
    public static final DeferredItem<BlockItem> ANEMOMETER_ITEM = ITEMS.registerSimpleBlockItem(ANEMOMETER);
    public static final DeferredItem<BlockItem> BAROMETER_ITEM = ITEMS.registerSimpleBlockItem(BAROMETER);

    /**
     * Binds the anemometer block entity to the single ANEMOMETER block, as the siren's type is
     * bound to TORNADO_SIREN. ANEMOMETER.get() is called inside the supplier, so it only works
     * once the block registry has been filled.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnemometerBlockEntity>> ANEMOMETER_BE =
            BLOCK_ENTITIES.register("anemometer", () ->
                    new BlockEntityType<>(AnemometerBlockEntity::new, ANEMOMETER.get()));

    // ===================================================================------------
    // Shelter blocks
    // ===================================================================------------

    public static final DeferredBlock<Block> SANDBAGS = BLOCKS.registerSimpleBlock("sandbags",
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND)
                    .strength(1.5F, 6.0F)
                    .sound(SoundType.WOOL));

    /**
     * All four share reinforcedProperties and differ only in map colour and sound;
     * REINFORCED_PLANKS is the one using wood sounds.
     */
    public static final DeferredBlock<Block> REINFORCED_CONCRETE = reinforced("reinforced_concrete", MapColor.COLOR_GRAY, SoundType.STONE);
    public static final DeferredBlock<Block> REINFORCED_STONE_BRICKS = reinforced("reinforced_stone_bricks", MapColor.STONE, SoundType.STONE);
    public static final DeferredBlock<Block> REINFORCED_BRICKS = reinforced("reinforced_bricks", MapColor.COLOR_RED, SoundType.STONE);
    public static final DeferredBlock<Block> REINFORCED_PLANKS = reinforced("reinforced_planks", MapColor.WOOD, SoundType.WOOD);
    /**
     * Reuses the reinforced strength but builds a TransparentBlock with the glass settings added
     * on top. These are no occlusion, no mob spawning, no redstone conduction, no suffocation and
     * no view blocking, so the block behaves like glass while staying as tough as the other
     * reinforced blocks.
     */
    public static final DeferredBlock<TransparentBlock> REINFORCED_GLASS = BLOCKS.registerBlock(
            "reinforced_glass", TransparentBlock::new,
            () -> reinforcedProperties(MapColor.NONE, SoundType.GLASS)
                    .noOcclusion()
                    .isValidSpawn((s, g, p, e) -> false)
                    .isRedstoneConductor((s, g, p) -> false)
                    .isSuffocating((s, g, p) -> false)
                    .isViewBlocking((s, g, p, e) -> false));

    /**
     * Hardness 12 and blast resistance 1200 are far above the sandbags' 1.5 and 6.0, and drops
     * require the correct tool. Each call returns a fresh builder, so callers such as the glass,
     * door and hatch can chain extra settings without affecting one another.
     */
    private static BlockBehaviour.Properties reinforcedProperties(MapColor color, SoundType sound) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(12.0F, 1200.0F)
                .sound(sound)
                .requiresCorrectToolForDrops();
    }

    /**
     * Registers a plain Block under the given name. The colour and sound are captured by the
     * supplier and applied only when the block registry event runs.
     */
    private static DeferredBlock<Block> reinforced(String name, MapColor color, SoundType sound) {
        return BLOCKS.registerSimpleBlock(name, () -> reinforcedProperties(color, sound));
    }

    // Block set for the storm door and hatch, using iron sounds.
    public static final BlockSetType STORM_STEEL = BlockSetType.register(new BlockSetType(
            "evberel_storm_steel", true, false, false,
            BlockSetType.PressurePlateSensitivity.MOBS, SoundType.METAL,
            SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN,
            SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.IRON_TRAPDOOR_OPEN,
            SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF, SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON,
            SoundEvents.STONE_BUTTON_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_ON));

    /**
     * The factory reads STORM_STEEL when the supplier runs, and that field is already set during
     * class initialization. IMMOVEABLE keeps pistons from shifting either half of the door.
     */
    public static final DeferredBlock<DoorBlock> STORM_DOOR = BLOCKS.registerBlock(
            "storm_door", p -> new DoorBlock(STORM_STEEL, p),
            () -> reinforcedProperties(MapColor.METAL, SoundType.METAL)
                    .noOcclusion()
                    .pushReaction(PushReaction.IMMOVEABLE));

    /**
     * Uses the same block set as the door, so the two share iron door and trapdoor sounds. Only
     * mob spawning is turned off on top of the reinforced settings.
     */
    public static final DeferredBlock<TrapDoorBlock> STORM_HATCH = BLOCKS.registerBlock(
            "storm_hatch", p -> new TrapDoorBlock(STORM_STEEL, p),
            () -> reinforcedProperties(MapColor.METAL, SoundType.METAL)
                    .noOcclusion()
                    .isValidSpawn((s, g, p, e) -> false));

    /**
     * Items for the shelter blocks; each takes its id from the block it wraps.
     */
    public static final DeferredItem<BlockItem> SANDBAGS_ITEM = ITEMS.registerSimpleBlockItem(SANDBAGS);
    public static final DeferredItem<BlockItem> REINFORCED_CONCRETE_ITEM = ITEMS.registerSimpleBlockItem(REINFORCED_CONCRETE);
    public static final DeferredItem<BlockItem> REINFORCED_STONE_BRICKS_ITEM = ITEMS.registerSimpleBlockItem(REINFORCED_STONE_BRICKS);
    public static final DeferredItem<BlockItem> REINFORCED_BRICKS_ITEM = ITEMS.registerSimpleBlockItem(REINFORCED_BRICKS);
    public static final DeferredItem<BlockItem> REINFORCED_PLANKS_ITEM = ITEMS.registerSimpleBlockItem(REINFORCED_PLANKS);
    public static final DeferredItem<BlockItem> REINFORCED_GLASS_ITEM = ITEMS.registerSimpleBlockItem(REINFORCED_GLASS);
    /**
     * The door needs a DoubleHighBlockItem, which places both halves, so it is registered by hand
     * under the same "storm_door" id instead of through registerSimpleBlockItem.
     * useBlockDescriptionPrefix gives the item the block's translation key.
     */
    public static final DeferredItem<DoubleHighBlockItem> STORM_DOOR_ITEM = ITEMS.registerItem(
            "storm_door", p -> new DoubleHighBlockItem(STORM_DOOR.get(), p.useBlockDescriptionPrefix()));
    public static final DeferredItem<BlockItem> STORM_HATCH_ITEM = ITEMS.registerSimpleBlockItem(STORM_HATCH);

    // ===================================================================------------
    // Entity types
    // ===================================================================------------

    public static final DeferredHolder<EntityType<?>, EntityType<TornadoEntity>> TORNADO =
            ENTITIES.register("tornado", () -> EntityType.Builder
                    .<TornadoEntity>of(TornadoEntity::new, MobCategory.MISC)
                    .sized(4.0F, 10.0F)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build(entityKey("tornado")));

    /**
     * Same builder settings as the tornado type: a 4 by 10 block hitbox, a client tracking range
     * of 32 chunks, position updates every 2 ticks and immunity to fire.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MultivortexEntity>> MULTIVORTEX =
            ENTITIES.register("multivortex", () -> EntityType.Builder
                    .<MultivortexEntity>of(MultivortexEntity::new, MobCategory.MISC)
                    .sized(4.0F, 10.0F)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build(entityKey("multivortex")));

    /**
     * Identical settings again; only the factory and the key name differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FirenadoEntity>> FIRENADO =
            ENTITIES.register("firenado", () -> EntityType.Builder
                    .<FirenadoEntity>of(FirenadoEntity::new, MobCategory.MISC)
                    .sized(4.0F, 10.0F)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build(entityKey("firenado")));

    /**
     * Identical settings to the other funnel types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WaterspoutEntity>> WATERSPOUT =
            ENTITIES.register("waterspout", () -> EntityType.Builder
                    .<WaterspoutEntity>of(WaterspoutEntity::new, MobCategory.MISC)
                    .sized(4.0F, 10.0F)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build(entityKey("waterspout")));

    // Shared entity type settings for the tornado variants.
    private static <T extends TornadoEntity> DeferredHolder<EntityType<?>, EntityType<T>> tornadoType(
            String name, EntityType.EntityFactory<T> factory) {
        // The bound T extends TornadoEntity lets every variant share these exact settings. The
        // same name serves as both the registry id and the built type's ResourceKey, so the two
        // always match.
        return ENTITIES.register(name, () -> EntityType.Builder
                .<T>of(factory, MobCategory.MISC)
                .sized(4.0F, 10.0F)
                .clientTrackingRange(32)
                .updateInterval(2)
                .fireImmune()
                .build(entityKey(name)));
    }

    /**
     * Each variant goes through tornadoType, so changing that helper changes all four variants at
     * once but leaves the four types declared above it unchanged.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RopeTornadoEntity>> ROPE =
            tornadoType("rope_tornado", RopeTornadoEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<WedgeTornadoEntity>> WEDGE =
            tornadoType("wedge_tornado", WedgeTornadoEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LandspoutEntity>> LANDSPOUT =
            tornadoType("landspout", LandspoutEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<ElRenoEntity>> EL_RENO =
            tornadoType("el_reno", ElRenoEntity::new);

    // ===================================================================------------
    // Menu types
    // ===================================================================------------

    public static final DeferredHolder<MenuType<?>, MenuType<RadarMenu>> RADAR_MENU =
            MENUS.register("weather_radar", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new RadarMenu(id, inv, buf.readBlockPos())));

    // ===================================================================------------
    // Sounds
    // ===================================================================------------

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // Creates a variable-range sound event whose location is built from the same name it is
        // registered under.
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(EvbeRel.id(name)));
    }

    /**
     * One holder per sound. The registry id of each matches the string passed to sound().
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> TORNADO_ROAR = sound("tornado_roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> TORNADO_SIREN_SOUND = sound("tornado_siren");
    public static final DeferredHolder<SoundEvent, SoundEvent> EARTHQUAKE_RUMBLE = sound("earthquake_rumble");
    public static final DeferredHolder<SoundEvent, SoundEvent> SANDSTORM_WIND = sound("sandstorm_wind");
    public static final DeferredHolder<SoundEvent, SoundEvent> WEATHER_ALERT = sound("weather_alert");
    public static final DeferredHolder<SoundEvent, SoundEvent> TSUNAMI_ROAR = sound("tsunami_roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> HURRICANE_WIND = sound("hurricane_wind");

    // ===================================================================------------
    // Particles
    // ===================================================================------------

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FUNNEL_DUST =
            PARTICLES.register("funnel_dust", () -> new SimpleParticleType(true));
    /**
     * The funnel particle types pass true, the override-limiter flag of SimpleParticleType, so
     * they are shown even when the client's particle limiting would drop them.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FUNNEL_DEBRIS =
            PARTICLES.register("funnel_debris", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FUNNEL_FLAME =
            PARTICLES.register("funnel_flame", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FUNNEL_SPRAY =
            PARTICLES.register("funnel_spray", () -> new SimpleParticleType(true));
    /**
     * Sand gusts pass false and stay subject to the client's normal particle limiting.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SAND_GUST =
            PARTICLES.register("sand_gust", () -> new SimpleParticleType(false));

    // ===================================================================------------
    // Effects
    // ===================================================================------------

    public static final DeferredHolder<MobEffect, MobEffect> SAND_BLINDNESS =
            EFFECTS.register("sand_blindness", () -> new SandBlindnessEffect()
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                            EvbeRel.id("sand_blindness_slowness"), -0.15D,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    // ===================================================================------------
    // Creative tab
    // ===================================================================------------

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.evberel"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> WEATHER_RADAR_ITEM.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Items appear in the tab in this order, and an item left out of this list
                        // does not appear in the tab at all. Each get() runs only when the tab
                        // builds its contents, after the item registry has been filled.
                        output.accept(WEATHER_RADAR_ITEM.get());
                        output.accept(TORNADO_SIREN_ITEM.get());
                        output.accept(SAND_LAYER_ITEM.get());
                        output.accept(ANEMOMETER_ITEM.get());
                        output.accept(BAROMETER_ITEM.get());
                        output.accept(SANDBAGS_ITEM.get());
                        output.accept(REINFORCED_CONCRETE_ITEM.get());
                        output.accept(REINFORCED_STONE_BRICKS_ITEM.get());
                        output.accept(REINFORCED_BRICKS_ITEM.get());
                        output.accept(REINFORCED_PLANKS_ITEM.get());
                        output.accept(REINFORCED_GLASS_ITEM.get());
                        output.accept(STORM_DOOR_ITEM.get());
                        output.accept(STORM_HATCH_ITEM.get());
                    })
                    .build());

    // ===================================================================------------
    // Helpers
    // ===================================================================------------

    private static ResourceKey<EntityType<?>> entityKey(String name) {
        // Builds the entity-type ResourceKey that EntityType.Builder.build requires, in the
        // namespace supplied by EvbeRel.id.
        return ResourceKey.create(Registries.ENTITY_TYPE, EvbeRel.id(name));
    }

    /**
     * Must be called once with the mod event bus before registry events fire, or every holder in
     * this class stays unbound. The suppliers run when those events arrive, not during this call.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        SOUNDS.register(bus);
        PARTICLES.register(bus);
        EFFECTS.register(bus);
        TABS.register(bus);
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private ModRegistry() {}
}
