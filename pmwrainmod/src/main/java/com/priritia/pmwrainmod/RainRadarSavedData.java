/*
 * Stores, for each station position, 24 hourly 100 by 100 grids of rain amount, precipitation type
 * code and snow flag as level saved data under one shared name. get finds or creates the single
 * instance in the level's data storage, using load when a saved tag exists. The accessors hand out
 * the stored arrays, creating zero-filled ones for new stations, and callers write into them
 * directly. save writes every station in rainData as nested compound tags, and load rebuilds all
 * three maps from that layout.
 */
package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class RainRadarSavedData extends SavedData {

    // key = BlockPos as long
    private final Map<Long, float[][][]> rainData = new HashMap<>();

    private final Map<Long, int[][][]> precipTypeData = new HashMap<>();

    // snow flag per cell
    private final Map<Long, boolean[][][]> snowData = new HashMap<>();

    public static final int HISTORY = 24;
    public static final int SIZE = 100;

    // =========================
    // LOAD / GET
    // =========================
    public static RainRadarSavedData get(ServerLevel level) {

        // The factory creates an empty instance when nothing is stored, or decodes the stored tag
        // through load.
        SavedData.Factory<RainRadarSavedData> factory = new SavedData.Factory<>(
                new Supplier<>() {
                    @Override
                    public RainRadarSavedData get() {
                        return new RainRadarSavedData();
                    }
                },
                new BiFunction<CompoundTag, HolderLookup.Provider, RainRadarSavedData>() {
                    @Override
                    public RainRadarSavedData apply(CompoundTag tag, HolderLookup.Provider registries) {
                        return RainRadarSavedData.load(tag, registries);
                    }
                }
        );

        // Both overloads use the same storage name, so they return the same instance.
        return level.getDataStorage()
                .computeIfAbsent(factory, "pmweather_rainradar");
    }
    public static RainRadarSavedData get(Level level) {
        // Returns null for a client-side level, so callers that may run on either side must check.
        if (!(level instanceof ServerLevel serverLevel)) return null;

        SavedData.Factory<RainRadarSavedData> factory = new SavedData.Factory<>(
                () -> new RainRadarSavedData(),
                (tag, provider) -> RainRadarSavedData.load(tag, provider)
        );

        return serverLevel.getDataStorage().computeIfAbsent(factory, "pmweather_rainradar");
    }
    // =========================
    // SAVE
    // =========================
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();

        // Only keys in rainData are written; the type and snow grids come through their accessors,
        // which add empty grids for a station that lacks them.
        for (var entry : rainData.entrySet()) {
            long key = entry.getKey();
            float[][][] data = entry.getValue();
            int[][][] precip = getPrecipType(BlockPos.of(key));
            boolean[][][] snow = getSnowData(BlockPos.of(key));

            CompoundTag stationTag = new CompoundTag();

            // Each station writes HISTORY * SIZE * SIZE = 24 * 100 * 100 = 240,000 cells under
            // "h0".."h23": rain keyed "x_z", precipitation type "tx_z" and snow "sx_z".
            for (int h = 0; h < HISTORY; h++) {
                CompoundTag hourTag = new CompoundTag();

                for (int x = 0; x < SIZE; x++) {
                    for (int z = 0; z < SIZE; z++) {
                        hourTag.putFloat(
                                x + "_" + z,
                                data[h][x][z]
                        );
                        hourTag.putInt("t" + x + "_" + z, precip[h][x][z]);
                        hourTag.putBoolean("s" + x + "_" + z, snow[h][x][z]);
                    }
                }

                stationTag.put("h" + h, hourTag);
            }

            // Stations are keyed by the decimal string of the packed position, which load parses
            // back with Long.parseLong.
            all.put(String.valueOf(key), stationTag);
        }

        tag.put("stations", all);
        return tag;
    }
    public static RainRadarSavedData load(CompoundTag tag,
                                          HolderLookup.Provider registries) {

        RainRadarSavedData saved = new RainRadarSavedData();

        // A tag without stations, as on a fresh save, yields an empty instance.
        if (!tag.contains("stations")) return saved;

        CompoundTag all = tag.getCompound("stations");

        for (String keyStr : all.getAllKeys()) {
            long key = Long.parseLong(keyStr);

            CompoundTag stationTag = all.getCompound(keyStr);

            float[][][] rain = new float[HISTORY][SIZE][SIZE];
            int[][][] precip = new int[HISTORY][SIZE][SIZE];
            boolean[][][] snow = new boolean[HISTORY][SIZE][SIZE];

            for (int h = 0; h < HISTORY; h++) {
                // A missing hour tag comes back empty, so its cells stay 0, 0 and false.
                CompoundTag hourTag = stationTag.getCompound("h" + h);

                for (int x = 0; x < SIZE; x++) {
                    for (int z = 0; z < SIZE; z++) {
                        rain[h][x][z] = hourTag.getFloat(x + "_" + z);
                        // Saves without precipitation type and snow load them as 0 and false.
                        precip[h][x][z] = hourTag.getInt("t" + x + "_" + z);
                        snow[h][x][z] = hourTag.getBoolean("s" + x + "_" + z);
                    }
                }
            }

            saved.rainData.put(key, rain);
            saved.precipTypeData.put(key, precip);
            saved.snowData.put(key, snow);
        }

        return saved;
    }

    // =========================
    // ACCESSORS
    // =========================
    public float[][][] getRainData(BlockPos pos) {
        // Returns the stored array, not a copy; the first call for a position creates and keeps a
        // zero grid, which is then saved with the rest.
        return rainData.computeIfAbsent(
                pos.asLong(),
                k -> new float[HISTORY][SIZE][SIZE]
        );
    }

    public int[][][] getPrecipType(BlockPos pos) {
        return precipTypeData.computeIfAbsent(
                pos.asLong(),
                k -> new int[HISTORY][SIZE][SIZE]
        );
    }

    public boolean[][][] getSnowData(BlockPos pos) {
        return snowData.computeIfAbsent(
                pos.asLong(),
                k -> new boolean[HISTORY][SIZE][SIZE]
        );
    }
}
