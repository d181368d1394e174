/*
 * Holds one static float, starting at zero, that client code shares as the rain rate.
 */
package com.priritia.pmwrainmod.client;

public class ClientRainState {

    public static float rainMMPerHour = 0.0F;
}
