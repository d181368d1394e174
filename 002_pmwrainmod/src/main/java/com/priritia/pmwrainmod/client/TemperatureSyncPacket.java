/*
 * Carries 24 hourly float temperatures to the client. encode writes exactly 24 floats in array
 * order and decode reads 24 back, so the array given to the constructor needs at least 24 entries.
 * handle queues ClientTemperatureCache.update with the decoded array onto the work queue and marks
 * the packet handled at once.
 */
package com.priritia.pmwrainmod.client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class TemperatureSyncPacket
{
    private final float[] temps;

    public TemperatureSyncPacket(float[] temps)
    {
        this.temps = temps;
    }

    public static void encode(TemperatureSyncPacket msg, FriendlyByteBuf buf)
    {
        for (int i = 0; i < 24; i++) {
            buf.writeFloat(msg.temps[i]);
        }
    }

    public static TemperatureSyncPacket decode(FriendlyByteBuf buf)
    {
        float[] temps = new float[24];

        for (int i = 0; i < 24; i++) {
            temps[i] = buf.readFloat();
        }

        return new TemperatureSyncPacket(temps);
    }

    public static void handle(TemperatureSyncPacket msg, Supplier<NetworkEvent.Context> ctx)
    {
        // The cache update is queued through enqueueWork rather than run directly in this handler.
        ctx.get().enqueueWork(() -> {
            // Update the client-side cache
            ClientTemperatureCache.update(msg.temps);
        });

        ctx.get().setPacketHandled(true);
    }
}
