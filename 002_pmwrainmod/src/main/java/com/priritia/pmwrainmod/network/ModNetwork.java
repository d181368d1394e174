/*
 * Opens one Forge SimpleChannel named pmweather_score_addon:main and registers
 * TemperatureSyncPacket on it with its encode, decode and handle methods.
 */
package com.priritia.pmwrainmod.network;

import com.priritia.pmwrainmod.client.TemperatureSyncPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {

    private static final String PROTOCOL = "1";

    /**
     * Both client and server accept the other side only when it reports exactly the version string
     * "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("pmweather_score_addon", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Message ids start at 0 and advance by one with each registerMessage call.
     */
    private static int id = 0;

    public static void register() {
        CHANNEL.registerMessage(
                id++,
                TemperatureSyncPacket.class,
                TemperatureSyncPacket::encode,
                TemperatureSyncPacket::decode,
                TemperatureSyncPacket::handle
        );
    }
}
