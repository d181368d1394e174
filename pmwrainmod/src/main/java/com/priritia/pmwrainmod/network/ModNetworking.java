/*
 * Registers the two server-to-client payloads under one registrar namespace. Each handler runs its
 * work on the main thread through enqueueWork: the open payload shows the screen, and the data
 * payload rebuilds the shared map.
 */
package com.priritia.pmwrainmod.network;

import com.priritia.pmwrainmod.client.SSTScreenOpener;
import com.priritia.pmwrainmod.client.sst.SSTMapTexture;
import com.priritia.pmwrainmod.sst.SSTMapManager;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetworking {

    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("pmweather_score_addon");

        registrar.playToClient(
                SSTOpenPacket.TYPE,
                SSTOpenPacket.STREAM_CODEC,
                (packet, context) -> context.enqueueWork(() -> {
                    SSTScreenOpener.open();
                })
        );

        registrar.playToClient(
            SSTDataPacket.TYPE,
            SSTDataPacket.STREAM_CODEC,
            (packet, context) -> context.enqueueWork(() -> {
                // Assign the map before the texture update so that the texture is built from the
                // new data.
                SSTMapManager.map = packet.toMapData();
                SSTMapTexture.update(SSTMapManager.map);
            })
        );
    }
}
