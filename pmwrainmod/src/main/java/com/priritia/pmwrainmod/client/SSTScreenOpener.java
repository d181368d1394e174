/*
 * Replaces the client's current screen with a new SST map screen.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.client.screen.SSTMapScreen;

import net.minecraft.client.Minecraft;

public class SSTScreenOpener {
    public static void open() {
        Minecraft.getInstance().setScreen(new SSTMapScreen());
    }
}
