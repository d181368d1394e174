/*
 * Calls ClientSoundManager.tick once per client tick, after the tick's own work.
 */
package com.priritia.pmwrainmod.client;

import net.neoforged.neoforge.client.event.ClientTickEvent;

public class ClientSoundHandler {
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientSoundManager.tick();
    }
}
