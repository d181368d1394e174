/*
 * Shares the list of cyclone entries, each holding a position, an intensity level and a heading in
 * degrees. SSTMapManager clears the list and refills it, with levels -1 to 5, on every refresh.
 */
package com.priritia.pmwrainmod.sst;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/// 台風のEntry保持用クラス
public class TyphoonData {
    public static List<Entry> typhoons = new ArrayList<>();
    public static Vec3 position = null;

    // 暫定
    public static int level = 0;

    public static class Entry {
        public final Vec3 position;
        public final int level;
        public final float headingDegrees;

        public Entry(Vec3 position, int level, float headingDegrees) {
            this.position = position;
            this.level = level;
            this.headingDegrees = headingDegrees;
        }
    }
}
