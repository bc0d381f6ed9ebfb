/*
 * Creates block tag keys in the mod's namespace; a key only names a tag, and which blocks belong
 * to it is decided by tag data loaded at runtime.
 */
package com.evberel.registry;

import com.evberel.EvbeRel;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModTags {

    // Blocks that disasters leave untouched.
    public static final TagKey<Block> DISASTER_PROOF = TagKey.create(
            Registries.BLOCK, EvbeRel.id("disaster_proof"));

    // Blocks that stop waves.
    public static final TagKey<Block> WAVE_PROOF = TagKey.create(
            Registries.BLOCK, EvbeRel.id("wave_proof"));

    private ModTags() {}
}
