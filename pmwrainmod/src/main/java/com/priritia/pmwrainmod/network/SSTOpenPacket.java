/*
 * An empty server-to-client signal whose arrival makes the client open the screen. The unit codec
 * writes no bytes, and every decode yields the same shared instance.
 */
package com.priritia.pmwrainmod.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SSTOpenPacket() implements CustomPacketPayload {

    public static final Type<SSTOpenPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "sst_open"));

    public static final StreamCodec<FriendlyByteBuf, SSTOpenPacket> STREAM_CODEC =
        StreamCodec.unit(new SSTOpenPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
