/*
 * Keeps a relative humidity value per 4x4-block cell of a server level, plus a 24-slot hourly
 * history per cell, and saves both through the level's data storage. Callers get the instance with
 * get(ServerLevel) and call updateHumidity for a position. It reads the stored value and builds
 * day and night targets from temperature, dew point, soil moisture, rain, wind and nearby ocean
 * biomes. It moves the value toward those targets and writes it back through set, which marks the
 * data dirty. save and load turn both maps into NBT compounds keyed by the packed cell key as a
 * decimal string.
 */
package com.priritia.pmwrainmod;

import dev.protomanly.pmweather.weather.ThermodynamicEngine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.saveddata.SavedData;

public class HumiditySavedData extends SavedData {

    /**
     * Current humidity per packed cell key; a cell with no entry reads as 60.
     */
    private final Map<Long, Float> humidityMap = new HashMap<>();
    /**
     * Hourly samples per cell, indexed by in-game hour 0–23 and stored as whole-number bytes.
     */
    private final Map<Long, byte[]> historyMap = new HashMap<>();
    private final Map<Long, Float> oceanCache = new HashMap<>();

    /**
     * Creates the array on first use with every hour at 60, the same default as get, and keeps it
     * in the map, so writes into the returned array persist.
     */
    public byte[] getHistory(long key) {
        return historyMap.computeIfAbsent(key, k -> {
            byte[] arr = new byte[24];
            for (int i = 0; i < 24; i++) {
                arr[i] = 60;
            }
            return arr;
        });
    }

    public float[] getHistoryAsFloat(long key) {
        byte[] b = getHistory(key);
        float[] f = new float[24];
        for (int i = 0; i < 24; i++) {
            f[i] = b[i];
        }
        return f;
    }

    public float get(long key) {
        return humidityMap.getOrDefault(key, 60f);
    }

    /**
     * setDirty makes the storage write this data on its next save; putting into humidityMap
     * directly would not.
     */
    public void set(long key, float value) {
        humidityMap.put(key, value);
        setDirty();
    }

    /**
     * Shifting by 5 groups blocks into 32x32 regions; X fills the high 32 bits and Z is masked so
     * a negative Z cannot set them.
     */
    private long getRegionKey(BlockPos pos) {
        int regionX = pos.getX() >> 5;
        int regionZ = pos.getZ() >> 5;
        return (((long) regionX) << 32) | (regionZ & 0xFFFFFFFFL);
    }

    private float getOceanInfluence(ServerLevel level, BlockPos pos) {
        long regionKey = getRegionKey(pos);

        Holder<Biome> centerBiome = level.getBiome(pos);

        int radius = 500;
        int step = 16;

        float score = 0f;
        float weightSum = 0f;

        // Samples offsets from -500 to 492 in 16-block steps (63 by 63 points); exp(-dist/150)
        // gives a point 150 blocks away about 0.37 of the centre's weight.
        for (int dx = -radius; dx <= radius; dx += step) {
            for (int dz = -radius; dz <= radius; dz += step) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                float weight = (float) Math.exp(-dist / 150.0);
                weightSum += weight;

                BlockPos checkPos = pos.offset(dx, 0, dz);

                // The weight is already in weightSum, so an unloaded point counts as non-ocean
                // instead of being left out.
                if (!level.isLoaded(checkPos)) continue;

                Holder<Biome> biomeHolder = level.getBiome(checkPos);

                if (biomeHolder.is(BiomeTags.IS_OCEAN)) {
                    score += weight;
                }
            }
        }

        float influence;
        if (weightSum == 0f) {
            influence = 0f;
        } else {
            influence = score / weightSum;
            // The square root lifts small shares: a 0.25 ocean share becomes 0.5.
            influence = (float) Math.pow(influence, 0.5);
        }

        // A position that is itself ocean gets at least 0.7, even when few loaded samples are
        // ocean.
        if (centerBiome.is(BiomeTags.IS_OCEAN)) {
            influence = Math.max(influence, 0.7f);
        }

        influence = Math.min(1.0f, influence);

        oceanCache.put(regionKey, influence);
        // Clearing the whole cache once it passes 5000 regions bounds its memory.
        if (oceanCache.size() > 5000) oceanCache.clear();

        return influence;
    }

    /**
     * Averages the offsets of ocean samples within 64 blocks (a 9x9 grid without the centre) and
     * returns the direction of that mean in degrees from 0 up to 360.
     */
    private float calcOceanAngle(ServerLevel level, BlockPos pos) {
        int radius = 64;
        int step = 16;

        float totalX = 0f;
        float totalZ = 0f;
        int count = 0;

        for (int dx = -radius; dx <= radius; dx += step) {
            for (int dz = -radius; dz <= radius; dz += step) {
                if (dx == 0 && dz == 0) continue;

                BlockPos checkPos = pos.offset(dx, 0, dz);

                if (!level.isLoaded(checkPos)) continue;

                Holder<Biome> biome = level.getBiome(checkPos);
                if (!biome.is(BiomeTags.IS_OCEAN)) continue;

                totalX += dx;
                totalZ += dz;
                count++;
            }
        }

        if (count == 0) {
            return 0f;
        }

        float avgX = totalX / count;
        float avgZ = totalZ / count;

        // Ocean only at (16,0) gives 0 and only at (0,16) gives 90; -90 is shifted to 270. No
        // ocean at all also returns 0.
        float angle = (float) Math.toDegrees(Math.atan2(avgZ, avgX));
        angle = (angle + 360f) % 360f;

        return angle;
    }

    public float updateHumidity(
            ServerLevel level,
            BlockPos pos,
            float temp,
            float dew,
            float soilMoisture,
            float rainIntensity,
            float windSpeed,
            int windAngle // unused
    ) {
        int x = pos.getX() >> 2;
        int z = pos.getZ() >> 2;

        long key = (((long) x) << 32) | (z & 0xFFFFFFFFL);

        // Day time 0 maps to 6.0 on this clock, and 18000 ticks maps to 24, which wraps to hour 0;
        // timeOfDay is a fractional hour from 0 to 24.
        long dayTime = level.getDayTime() % 24000L;
        float tickHour = dayTime / 1000f + 6f;
        int hour = (int)tickHour % 24;
        float minute = (tickHour % 24f - hour) * 60f;
        float timeOfDay = hour + minute / 60f;

        float humidity = get(key);

        float baseHumidity = (float)(dev.protomanly.pmweather.weather.ThermodynamicEngine.getHumidity(temp, dew) * 100.0);
        float soilEffect = soilMoisture * 0.5f;
        float waterInfluence = getOceanInfluence(level, pos);
        float inlandFactor = 1f - waterInfluence;
        float smoothInland = inlandFactor * 0.2f;

        // The day target runs from 40 fully inland to 65 fully oceanic before the base and soil
        // terms; the 1.1 exponent raises middle values slightly, so 0.5 becomes about 0.53.
        float dayBase = baseHumidity * 0.9f + soilEffect * 0.5f;
        float dayMinHumidity = 40f;
        float dayMaxHumidity = 65f;
        float inland = 1f - waterInfluence;
        float inlandCurve = (float) Math.pow(inland, 1.1f);
        float blendedInfluence = 1f - inlandCurve;
        float targetDayHumidity = dayMinHumidity + (dayMaxHumidity - dayMinHumidity) * blendedInfluence;
        targetDayHumidity += dayBase * (0.08f + 0.05f * waterInfluence);
        targetDayHumidity += soilEffect * (0.15f + 0.1f * inland);
        targetDayHumidity = Math.min(targetDayHumidity, 100f);

        float nightBase = baseHumidity + 15f + soilEffect;
        float targetNightHumidity = nightBase + waterInfluence * 10f;
        targetNightHumidity = Math.min(targetNightHumidity, 100f);

        float horizonStart = 5.5f;
        float horizonEnd = 10.5f;

        // The night target applies before 5.5 and the day target from 10.5 until midnight. In
        // between, t^1.3 is lifted by a floor of up to 0.4 for inland cells, so they move toward
        // day values sooner.
        float transitionFactor;
        if (timeOfDay <= horizonStart) {
            transitionFactor = 0f;
        } else if (timeOfDay >= horizonEnd) {
            transitionFactor = 1f;
        } else {
            float t = (timeOfDay - horizonStart) / (horizonEnd - horizonStart);
            float curve = (float) Math.pow(t, 1.3f);
            float adjustedWater = (float) Math.pow(waterInfluence, 0.85f);
            float inlandAdjusted = 1f - adjustedWater;
            transitionFactor = curve * (1f - inlandAdjusted * 0.4f) + inlandAdjusted * 0.4f;
        }

        boolean isNight = timeOfDay >= 18f || timeOfDay < 4f;
        float targetHumidity = targetNightHumidity * (1f - transitionFactor) + targetDayHumidity * transitionFactor;

        // Mixes in a coastal gradient from 40 to 75 at 40 percent weight; waterInfluence 1 gives
        // 75.
        float gradient = (float) Math.pow(waterInfluence, 0.8f);
        float gradientHumidity = 40f + 35f * gradient;
        targetHumidity = targetHumidity * 0.6f + gradientHumidity * 0.4f;

        if (!isNight) {
            // Peaks at waterInfluence 0.5 (factor 1, +7) and falls to 0 at 0 or 1.
            float coastFactor = 1f - Math.abs(waterInfluence - 0.5f) / 0.5f;
            coastFactor = Math.max(0f, coastFactor);
            targetHumidity += coastFactor * 7f;
        }

        if (!isNight && waterInfluence > 0.6f) {
            targetHumidity = Math.min(targetHumidity, 75f);
        }

        // Rain moves the stored humidity itself, not the target, toward 85 plus up to 20 by the
        // square root of intensity.
        if (rainIntensity > 0f) {
            float rainFactor = (float)Math.sqrt(rainIntensity);
            float rainTarget = 85f + rainFactor * 20f;

            if (isNight) {
                rainTarget += 5f;
            }

            float rainPull = 0.15f + rainFactor * 0.08f;
            // The pull weakens as humidity rises: intensity 1 at 60 gives 0.23 × 0.4 = 0.092,
            // moving 60 toward 105 by about 4.1.
            rainPull *= 1f - (humidity / 100f);

            float rainDelta = (rainTarget - humidity) * rainPull;
            humidity += rainDelta;
        }

        // From 4 to 9 o'clock a 1 percent step pulls toward the night target, minus 5 at 4 and
        // easing to the full target by 9.
        if (timeOfDay >= 4f && timeOfDay <= 9f) {
            float morningFactor = (timeOfDay - 4f) / 5f;
            float curve = (float) Math.pow(morningFactor, 1.8f);

            float morningTarget = targetNightHumidity - 5f * (1f - curve);
            float lerpFactor = 0.01f;

            humidity += (morningTarget - humidity) * lerpFactor;
        }

        // This adds up to 8 on top of the earlier 7, and the 75 cap that follows applies to the
        // sum.
        if (!isNight) {
            float coastFactor = 1f - Math.abs(waterInfluence - 0.5f) / 0.5f;
            coastFactor = Math.max(0f, coastFactor);
            targetHumidity += coastFactor * 8f;
        }

        if (!isNight && waterInfluence > 0.6f) {
            targetHumidity = Math.min(targetHumidity, 75f);
        }

        if (isNight) {
            float nightFactor;
            if (timeOfDay >= 18f) {
                nightFactor = (timeOfDay - 18f) / 6f;
            } else if (timeOfDay < 4f) {
                // Before 4 o'clock this is at least 1 and gets capped to 1, so the full night
                // boost applies after midnight.
                nightFactor = (timeOfDay + 6f) / 6f;
            } else {
                nightFactor = 1f;
            }

            nightFactor = Math.min(nightFactor, 1.0f);
            nightFactor = (float) Math.pow(nightFactor, 0.7f);

            float nightBoost = 5f + waterInfluence * 5f;
            // smoothInland is at most 0.2, so this multiplier stays between 0.9 and 1.
            nightBoost *= 0.5f + 0.5f * (1f - smoothInland);
            float nightTarget = targetNightHumidity + nightBoost * nightFactor;

            nightTarget += -0.02f * windSpeed;

            float lerpFactor = 0.05f;
            humidity += (nightTarget - humidity) * lerpFactor;

            // This cap comes before the general approach step, which can still raise the value
            // above 95.
            humidity = Math.min(95f, humidity);
        }

        // From 15 o'clock the target climbs with the square root of progress toward 21: at 16.5, t
        // is 0.25 and an inland cell gains 5, scaled to 4 by day.
        if (timeOfDay >= 15f) {
            float t = Math.min((timeOfDay - 15f) / 6f, 1.0f);
            float eveningFactor = (float)Math.sqrt(t);
            float eveningBoost = eveningFactor * (10f + waterInfluence * 10f);
            targetHumidity += eveningBoost * (isNight ? 1f : (1f - smoothInland));
        }

        if (!isNight) {
            float windEffect;
            // Above 0.3 ocean influence wind adds moisture; otherwise it dries. windSpeed 20 at
            // waterInfluence 1 adds 0.08.
            if (waterInfluence > 0.3f) {
                windEffect = windSpeed * (0.004f * waterInfluence);
            } else {
                windEffect = -windSpeed * (0.0025f * (1f - waterInfluence));
            }
            windEffect *= 1f - smoothInland * 0.5f;

            targetHumidity += windEffect;
        }

        float diff = targetHumidity - humidity;

        float fallLerp = 0.015f;
        // Rises are faster than falls, twice as fast at night: target 80 and humidity 60 at night
        // give +1.2.
        float riseLerp = isNight ? 0.06f : 0.03f;

        humidity += diff < 0 ? diff * fallLerp : diff * riseLerp;

        byte[] history = getHistory(key);

        float sum = 0f;
        // Averages the previous and current hour's slots; at hour 0 it wraps to slot 23.
        for (int i = hour-1; i <= hour; i++) {
            int idx = (i + 24) % 24;
            sum += history[idx];
        }

        float historyAverage = sum / 2f;

        // Only a value above the target is pulled toward recent history: 2 percent by day, 0.5
        // percent at night.
        if (humidity > targetHumidity) {
            float historyWeight = isNight ? 0.005f : 0.02f;

            humidity = humidity * (1f - historyWeight)
                    + historyAverage * historyWeight;
        }

        float inlandMin;
        if (isNight) {
            // The night floor is 55 for full ocean and 65 fully inland.
            inlandMin = 55f + (1f - waterInfluence) * 10f;
            humidity = Math.max(humidity, inlandMin);
        }

        humidity = Math.max(0f, Math.min(100f, humidity));

        // After clamping to 0..100 the value fits a signed byte, and the cast drops the fraction,
        // so 72.9 is stored as 72.
        history[hour] = (byte)humidity;

        set(key, humidity);

        return humidity;
    }

    /**
     * Loads or creates the instance stored under "priritia_humidity" in this level's data storage.
     */
    public static HumiditySavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        HumiditySavedData::new,
                        HumiditySavedData::load
                ),
                "priritia_humidity"
        );
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag humidityTag = new CompoundTag();
        CompoundTag historyTag = new CompoundTag();

        for (Map.Entry<Long, Float> entry : humidityMap.entrySet()) {
            humidityTag.putFloat(String.valueOf(entry.getKey()), entry.getValue());
        }

        for (Map.Entry<Long, byte[]> entry : historyMap.entrySet()) {
            byte[] arr = entry.getValue();

            // Arrays still at the all-60 default are skipped, because getHistory recreates that
            // default on demand.
            boolean used = false;
            for (byte b : arr) {
                if (b != 60) {
                    used = true;
                    break;
                }
            }

            if (used) {
                CompoundTag arrTag = new CompoundTag();

                for (int i = 0; i < 24; i++) {
                    arrTag.putByte("h" + i, arr[i]);
                }

                historyTag.put(String.valueOf(entry.getKey()), arrTag);
            }
        }

        tag.put("humidity", humidityTag);
        tag.put("history", historyTag);

        return tag;
    }

    public static HumiditySavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        HumiditySavedData data = new HumiditySavedData();

        // A missing section leaves its map empty. The ocean cache is not saved and fills again as
        // updateHumidity runs.
        if (tag.contains("humidity")) {
            CompoundTag all = tag.getCompound("humidity");

            for (String key : all.getAllKeys()) {
                data.humidityMap.put(Long.parseLong(key), all.getFloat(key));
            }
        }

        if (tag.contains("history")) {
            CompoundTag all = tag.getCompound("history");

            for (String key : all.getAllKeys()) {
                CompoundTag arrTag = all.getCompound(key);
                byte[] arr = new byte[24];

                for (int i = 0; i < 24; i++) {
                    arr[i] = arrTag.getByte("h" + i);
                }

                data.historyMap.put(Long.parseLong(key), arr);
            }
        }

        return data;
    }
}
