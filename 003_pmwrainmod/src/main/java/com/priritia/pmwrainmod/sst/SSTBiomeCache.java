/*
 * Memoizes level.getBiome per block column. X goes in the high 32 bits of the key and Z in the low
 * 32, so positions differing only in Y share one entry until clear empties the map.
 */
package com.priritia.pmwrainmod.sst;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class SSTBiomeCache {
    private static final Map<Long, Holder<Biome>> cache = new HashMap<>();

    public static Holder<Biome> getBiome(Level level, BlockPos pos) {
        long key = ((long) pos.getX() << 32) ^ (pos.getZ() & 0xffffffffL);

        Holder<Biome> biome = cache.get(key);
        if (biome != null) return biome;

        biome = level.getBiome(pos);
        cache.put(key, biome);
        return biome;
    }

    public static void clear(){
        cache.clear();
    }
}
