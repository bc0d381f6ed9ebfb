// Stand-in for NeoForge's DeferredRegister: entries declared early, put into the registries on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries of one registry and namespace, declared as suppliers. {@link #register(IEventBus)} adds a
 * RegisterEvent listener on the mod bus; when the event covers this registry each supplier runs in declaration
 * order, its value goes into the BuiltInRegistries registry for the key, and its holder is bound.
 */
public class DeferredRegister<T> {
    private static final List<ResourceKey<? extends Registry<?>>> CREATED_KEYS = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IEventBus registeredOn;
    private boolean seenRegisterEvent;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
        synchronized (CREATED_KEYS) {
            if (!CREATED_KEYS.contains(registryKey)) {
                CREATED_KEYS.add(registryKey);
            }
        }
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /** Stand-in internal: registry keys of every DeferredRegister created so far, in creation order. */
    static List<ResourceKey<? extends Registry<?>>> createdKeys() {
        synchronized (CREATED_KEYS) {
            return List.copyOf(CREATED_KEYS);
        }
    }

    /** Stand-in internal: the built-in registry for a registry key; throws if there is none. */
    @SuppressWarnings("unchecked")
    static <T> Registry<T> registryOf(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
        if (registry == null) {
            throw new IllegalStateException("No built-in registry for " + key);
        }
        return (Registry<T>) registry;
    }

    /** Declares an entry; its supplier runs when the registry fills. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(name, supplier, this::createHolder);
    }

    /** Declares an entry whose value is made from its own id. */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        return register(name, () -> factory.apply(id));
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(String name, Supplier<? extends I> supplier,
                                                                   Function<ResourceKey<T>, H> holderFactory) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        ResourceKey<T> key = ResourceKey.create(registryKey, id);
        for (DeferredHolder<T, ? extends T> h : entries.keySet()) {
            if (h.getKey().equals(key)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        H holder = holderFactory.apply(key);
        entries.put(holder, supplier);
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<T> key) {
        return new DeferredHolder<>(key);
    }

    /**
     * Adds this register's RegisterEvent listener to the mod bus. (A later start of the stand-in host in the same
     * JVM adds it to its new mod bus; entries already bound then stay as they are, as the registries do.)
     */
    public void register(IEventBus bus) {
        if (bus == registeredOn) {
            return;
        }
        registeredOn = bus;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onRegister(RegisterEvent event) {
        if (!event.covers(registryKey)) {
            return;
        }
        seenRegisterEvent = true;
        Registry<T> registry = registryOf(registryKey);
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            DeferredHolder holder = e.getKey();
            if (holder.isBound()) {
                continue;
            }
            T value = e.getValue().get();
            if (value == null) {
                throw new NullPointerException("Supplier for " + holder.getId() + " returned null");
            }
            registry.register(holder.getId(), value);
            holder.bind(value);
        }
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return namespace;
    }

    /** The block register: entries are DeferredBlocks. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> supplier) {
            return (DeferredBlock<B>) super.register(name, supplier);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<Block> key) {
            return new DeferredBlock<>(key);
        }

        /** A block made by {@code factory} from the properties {@code properties} supplies. */
        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                                                                Function<BlockBehaviour.Properties, ? extends B> factory,
                                                                Supplier<BlockBehaviour.Properties> properties) {
            return register(name, () -> factory.apply(properties.get()));
        }

        /** A plain Block with the supplied properties. */
        public DeferredBlock<Block> registerSimpleBlock(String name, Supplier<BlockBehaviour.Properties> properties) {
            return registerBlock(name, Block::new, properties);
        }
    }

    /** The item register: entries are DeferredItems. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            return (DeferredItem<I>) super.register(name, supplier);
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<Item> key) {
            return new DeferredItem<>(key);
        }

        /** An item made by {@code factory} from fresh properties. */
        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return register(name, () -> factory.apply(new Item.Properties()));
        }

        /** A BlockItem for the block, named like it. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ? extends Block> block) {
            return registerSimpleBlockItem(block.getId().getPath(), block);
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block) {
            return register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        }
    }
}
