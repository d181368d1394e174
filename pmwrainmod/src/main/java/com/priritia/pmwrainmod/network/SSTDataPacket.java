/*
 * Carries a square temperature grid from server to client as one flat float array. from flattens
 * an SSTMapData, the codec writes a length prefix and then each float, and toMapData rebuilds the
 * grid on the client.
 */
package com.priritia.pmwrainmod.network;

import com.priritia.pmwrainmod.sst.SSTMapData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SSTDataPacket(float[] temperatures) implements CustomPacketPayload {

    public static final Type<SSTDataPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "sst_data")
    );

    public static final StreamCodec<FriendlyByteBuf, SSTDataPacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, packet) -> {
                buf.writeInt(packet.temperatures().length);
                for (float t : packet.temperatures())
                    buf.writeFloat(t);
            },
            buf -> {
                // The length comes from the wire, and toMapData reads SIZE*SIZE entries, so a sent
                // array must hold at least that many.
                int length = buf.readInt();
                float[] temps = new float[length];
                for (int i = 0; i < length; i++)
                    temps[i] = buf.readFloat();
                return new SSTDataPacket(temps);
            }
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static SSTDataPacket from(SSTMapData data) {
        int size = SSTMapData.SIZE;
        float[] flat = new float[size * size];

        // Flatten the map row by row (x-major)
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // Each x row fills SIZE consecutive entries; if SIZE were 4, cell (2,3) would land
                // at 2*4+3 = 11.
                flat[x * size + z] = data.get(x, z);
            }
        }

        return new SSTDataPacket(flat);
    }

    public SSTMapData toMapData() {
        SSTMapData data = new SSTMapData();
        int size = SSTMapData.SIZE;

        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // This uses the same x*size+z layout as from, so the two loops must change
                // together.
                data.set(x, z, temperatures[x * size + z]);
            }
        }

        return data;
    }
}
