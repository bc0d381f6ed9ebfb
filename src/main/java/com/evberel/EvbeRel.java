package com.evberel;

import com.evberel.gametest.GameTestRegistration;
import com.evberel.network.ModNetwork;
import com.evberel.registry.ModRegistry;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Natural Disasters: the common entry point, which joins the registries, network, tests and configs. */
@Mod("evberel")
public class EvbeRel {

    public static final Logger LOGGER = LoggerFactory.getLogger("Natural Disasters");

    public EvbeRel(IEventBus modBus, ModContainer container) {
        ModRegistry.register(modBus);
        modBus.addListener(ModNetwork::register);
        GameTestRegistration.register(modBus);
        // COMMON: the Create World screen reads it before any server exists.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
    }

    /** An identifier in the mod's namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("evberel", path);
    }
}
