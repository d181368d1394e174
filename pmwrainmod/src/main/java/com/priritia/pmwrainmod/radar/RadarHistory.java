/*
 * Mutable radar state for one key, written by RainRadarManager: rain and type frames, each frame's
 * time and center, a terrain colour grid and the last center, zoom and time bucket seen.
 */
package com.priritia.pmwrainmod.radar;

import net.minecraft.core.BlockPos;

public class RadarHistory {

    public BlockPos lastCenter = null;
    /**
     * -1 marks that no zoom has been seen yet.
     */
    public double lastZoom = -1;

    /**
     * Indexed [frame][x][z]; rain in hundredths, read back as unsigned.
     */
    public short[][][] data = new short[RainRadarManager.HISTORY][RainRadarManager.SIZE][RainRadarManager.SIZE];
    public byte[][][] precipType = new byte[RainRadarManager.HISTORY][RainRadarManager.SIZE][RainRadarManager.SIZE];

    public long[] historyTime = new long[RainRadarManager.HISTORY];
    public BlockPos[] historyCenters = new BlockPos[RainRadarManager.HISTORY];

    public int currentIndex = 0;
    public boolean terrainGenerated = false;

    /**
     * Opaque ARGB per cell, valid once terrainGenerated is true.
     */
    public int[][] terrain = new int[RainRadarManager.SIZE][RainRadarManager.SIZE];

    // incremental terrain generation cursor
    public int terrainProgressX = 0;

    public long lastUpdateTime = -1;
}
