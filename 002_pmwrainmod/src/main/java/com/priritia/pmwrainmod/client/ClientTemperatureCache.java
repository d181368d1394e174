/*
 * Holds 24 hourly temperatures on the client; update needs at least 24 source values, and getAll
 * returns the live array.
 */
package com.priritia.pmwrainmod.client;

public class ClientTemperatureCache {

    private static float[] temps = new float[24];

    public static void update(float[] serverTemps) {
        System.arraycopy(serverTemps, 0, temps, 0, 24);
    }

    public static float[] getAll() {
        return temps;
    }

    public static float get(int hour) {
        return temps[hour];
    }
}
