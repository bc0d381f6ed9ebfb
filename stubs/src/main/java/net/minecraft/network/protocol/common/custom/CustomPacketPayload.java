// Stand-in for Minecraft's CustomPacketPayload: a mod's network payload, identified by its Type.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A payload sent through NeoForge's PacketDistributor; {@link #type()} names it. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id of a payload kind. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
