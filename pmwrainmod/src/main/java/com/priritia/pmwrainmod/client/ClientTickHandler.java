package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.radar.RainRadarManager;
import com.priritia.pmwrainmod.sst.SSTMapManager;

import dev.protomanly.pmweather.event.GameBusClientEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Keeps the rain radar of the last shown centre updating while no screen draws it, and builds the
 * SST map around the player.
 */
public class ClientTickHandler {
    /** Set by RainGaugeScreen on the rain radar tab; null until then. */
    public static BlockPos radarCenter;
    public static double radarZoom = 1.0;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (radarCenter != null && Config.RADAR_AUTO_UPDATE.get()) {
            RainRadarManager.tick(mc.level, radarCenter, radarZoom);
        }
        SSTMapManager.tick(mc.level, GameBusClientEvents.weatherHandler, mc.player.position(), null);
    }
}
