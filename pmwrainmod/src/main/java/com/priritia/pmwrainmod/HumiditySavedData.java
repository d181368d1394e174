/*
 * Models humidity per 4×4-block cell as a value that drifts toward a time-of-day target on each
 * call rather than jumping to it. updateHumidity packs the position into a cell key and reads the
 * stored value, or 60 when unset. It derives day and night targets from the supplied temperature,
 * dewpoint and soil moisture and a sampled ocean influence, then applies rain, morning, night,
 * evening and wind adjustments and an asymmetric smoothing step. The result is clamped to 0–100,
 * stored as the current value and in the current hour's history slot, and the data is marked
 * dirty. get(ServerLevel) returns the shared instance, and save and load round-trip both maps
 * through NBT.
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

/**
 * Per-world humidity state keyed by 4×4-block cells and saved under "priritia_humidity". It holds
 * current humidity, a 24-slot hourly history per cell and ocean influence per 32×32 region.
 */
public class HumiditySavedData extends SavedData {

    // ============================================================
    // DATA STORAGE
    // ============================================================

    private final Map<Long, Float> humidityMap = new HashMap<>();
    /**
     * Maps a cell key to 24 hourly humidity values, one byte each; values stay within 0–100
     * because they are clamped before being stored.
     */
    private final Map<Long, byte[]> historyMap = new HashMap<>();
    private final Map<Long, Float> oceanCache = new HashMap<>();

    // ============================================================
    // HISTORY ACCESS
    // ============================================================

    public byte[] getHistory(long key) {
        // Returns the live array, so writes through it change the stored history; a cell seen for
        // the first time gets a fresh array rather than null.
        return historyMap.computeIfAbsent(key, k -> {
            byte[] arr = new byte[24];
            // initialize to neutral humidity (60%)
            for (int i = 0; i < 24; i++) {
                arr[i] = 60;
            }
            return arr;
        });
    }

    /**
     * Copy widened to floats, so changes to the returned array never reach the stored bytes.
     */
    public float[] getHistoryAsFloat(long key) {
        byte[] b = getHistory(key);
        float[] f = new float[24];
        for (int i = 0; i < 24; i++) f[i] = b[i];
        return f;
    }

    // ============================================================
    // CURRENT HUMIDITY
    // ============================================================

    public float get(long key) {
        // Cells never set read as 60, the same neutral value the history starts with.
        return humidityMap.getOrDefault(key, 60f);
    }

    public void set(long key, float value) {
        humidityMap.put(key, value);
        // Marking dirty makes the world's data storage write this object on its next save;
        // updateHumidity relies on this to persist the history bytes it changes in place too.
        setDirty();
    }

    // ============================================================
    // OCEAN INFLUENCE
    // ============================================================

    private long getRegionKey(BlockPos pos) {
        // Shifting by 5 groups positions into 32×32-block regions and floors toward negative
        // infinity, so x from -32 to -1 maps to -1.
        int cx = pos.getX() >> 5;
        int cz = pos.getZ() >> 5;
        // Region x goes into the high 32 bits and z into the low 32 bits; the mask stops a
        // negative z from sign-extending into the high half.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /**
     * Scores how much ocean surrounds pos on a 0–1 scale by sampling biomes on a grid and
     * weighting each sample by its distance.
     */
    private float getOceanInfluence(ServerLevel level, BlockPos pos) {

        long regionKey = getRegionKey(pos);

        Holder<Biome> centerBiome = level.getBiome(pos);

        int radius = 500;
        int step = 16;

        float score = 0f;
        float weightSum = 0f;

        // With radius 500 and step 16 each axis takes 63 offsets, from -500 up to 492, so the loop
        // makes 3969 samples, all at the centre's height.
        for (int dx = -radius; dx <= radius; dx += step) {
            for (int dz = -radius; dz <= radius; dz += step) {

                double dist = Math.sqrt(dx * dx + dz * dz);

                // Weight falls off exponentially: a sample 150 blocks away counts about 0.37 as
                // much as the centre, and one 450 blocks away about 0.05.
                float weight = (float) Math.exp(-dist / 150.0);
                // The weight is added before the loaded check, so unloaded samples count as
                // non-ocean and pull the score down rather than being left out.
                weightSum += weight;

                BlockPos checkPos = pos.offset(dx, 0, dz);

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
            // Fraction of the total weight that fell on ocean samples; a raw fraction of 0.25
            // becomes 0.5 after the square root below.
            influence = score / weightSum;

            // square root amplifies the coastal gradient
            influence = (float) Math.pow(influence, 0.5);
        }

        // ocean positions get at least a moderate influence
        if (centerBiome.is(BiomeTags.IS_OCEAN)) {
            // An ocean centre is lifted to 0.7 even when little else nearby is ocean or loaded.
            influence = Math.max(influence, 0.7f);
        }

        // clamp to 1
        influence = Math.min(1f, influence);

        oceanCache.put(regionKey, influence);

        if (oceanCache.size() > 5000) {
            oceanCache.clear();
        }

        return influence;
    }

    // ============================================================
    // UPDATE LOGIC
    // ============================================================

    /*
     * This method updates humidity using:
     * - ocean proximity
     * - rainfall spikes
     * - wind influence (onshore/offshore flow)
     * - morning, evening and night recovery
     * - daily history smoothing
     *
     * @param level server world
     * @param pos representative position
     * @param temp air temperature (C)
     * @param dew dewpoint (C)
     * @param soilMoisture soil moisture
     * @param rainIntensity rain intensity
     * @param windSpeed wind speed
     * @param windAngle wind direction
     * @return updated humidity (0–100)
     */
    public float updateHumidity(
            ServerLevel level,
            BlockPos pos,
            float temp,
            float dew,
            float soilMoisture,
            float rainIntensity,
            float windSpeed,
            int windAngle
    ) {

        // Shifting by 2 groups positions into 4×4-block cells, and the key is packed like the
        // region key, x high and z low. Example: block (10, -3) gives cell (2, -1).
        int x = pos.getX() >> 2;
        int z = pos.getZ() >> 2;
        long key = ((long) x << 32) | (z & 0xFFFFFFFFL);

        // Only the time within the current day matters; the offset of 6 hours below makes day time
        // 0 read as 06:00 and 18000 read as midnight.
        long dayTime = level.getDayTime() % 24000;

        float tickHour = (dayTime / 1000f) + 6f;

        // The cast applies before % 24, so hour is 0–23 and is safe as a history index; the
        // minutes come from the wrapped hour, so 25 gives timeOfDay 1.
        int hour = (int) tickHour % 24;
        // Example: day time 20500 gives tickHour 26.5, hour 2 and minute 30, so timeOfDay is 2.5.
        float minute = (tickHour % 24f - hour) * 60f;

        float timeOfDay = hour + (minute / 60f);

        // Previous value for this cell, or 60 if none; the later steps move it toward targets
        // rather than replacing it.
        float humidity = get(key);

        // Relative humidity implied by the supplied temperature and dewpoint, in percent.
        float baseHumidity = (float)(ThermodynamicEngine.getHumidity(temp, dew) * 100.0f);

        // ------------------------------------------------
        // 1. Ground evapotranspiration influence
        // ------------------------------------------------

        float soilEffect = soilMoisture * 0.5f;

        // ------------------------------------------------
        // 2. Ocean influence
        // ------------------------------------------------

        float waterInfluence = getOceanInfluence(level, pos);
        // inlandFactor, and the reduced smoothInland derived from it, scale down the night boost,
        // the daytime evening boost and the wind effect for cells far from ocean.
        float inlandFactor = 1f - waterInfluence;

        // reduce inland smoothing so humidity can respond more
        float smoothInland = inlandFactor * 0.2f;

        float dayBase = baseHumidity * 0.90f + soilEffect * 0.50f;

        // tunes the humidity
        float dayMinHumidity = 40f;
        float dayMaxHumidity = 65f;

        // day humidity range scaled by coastal proximity
        float inland = 1f - waterInfluence;
        float inlandCurve = (float)Math.pow(inland, 1.1f);
        float blendedInfluence = 1f - inlandCurve;
        // The day target starts between 40 inland and 65 at full ocean influence; the 1.1 power
        // lifts mid-range values a little, so influence 0.5 gives about 53.3 rather than 52.5.
        float targetDayHumidity = dayMinHumidity + (dayMaxHumidity - dayMinHumidity) * blendedInfluence;
        targetDayHumidity += dayBase * (0.08f + 0.05f * waterInfluence);
        targetDayHumidity += soilEffect * (0.15f + 0.10f * inland);
        // Only these two targets are capped at 100 here; later additions can still raise the
        // blended target above 100, and only the stored humidity is clamped.
        targetDayHumidity = Math.min(targetDayHumidity, 100f);

        float nightBase = baseHumidity + 15f + soilEffect;
        // Night target is the dewpoint humidity plus 15 plus the soil effect, with up to 10 more
        // at full ocean influence.
        float targetNightHumidity = nightBase + 10f * waterInfluence;
        targetNightHumidity = Math.min(targetNightHumidity, 100f);

        // ------------------------------------------------
        // 3. Daily humidity cycle
        // ------------------------------------------------

        float transitionFactor;

        // transitionFactor runs from 0, the pure night target, to 1, the pure day target; before
        // 05:30 it is 0 and from 10:30 it is 1.
        if (timeOfDay <= 5.5f) {
            transitionFactor = 0f;
        } else if (timeOfDay >= 10.5f) {
            transitionFactor = 1f;
        } else {
            float t = (timeOfDay - 5.5f) / 5.0f;

            // power curve blend for smoother transition
            float curve = (float)Math.pow(t, 1.3f);

            // redistribute influence
            float adjustedWater = (float)Math.pow(waterInfluence, 0.85f);
            float inlandAdjusted = 1f - adjustedWater;

            // Between those times the curve is lifted by a floor of 0.4 times the adjusted inland
            // share. Example: with no ocean influence the floor is 0.4, so at 08:00 (t 0.5, curve
            // about 0.41) the factor is about 0.64; at full ocean influence it equals the curve.
            transitionFactor = curve * (1f - inlandAdjusted * 0.4f) + inlandAdjusted * 0.4f;
        }

        // Night runs from 18:00 to just before 04:00 and wraps past midnight, so the 04:00–09:00
        // morning window counts as day.
        boolean isNight = timeOfDay >= 18f || timeOfDay < 4f;

        float targetHumidity =
                targetNightHumidity * (1f - transitionFactor)
                        + targetDayHumidity * transitionFactor;

        float gradient = (float) Math.pow(waterInfluence, 0.8f);

        float gradientHumidity = 40f + 35f * gradient;

        // The time-blended target is mixed 60/40 with a fixed gradient running from 40 inland to
        // 75 at full ocean influence, which lifts the target in step with ocean influence.
        targetHumidity = (targetHumidity * 0.6f) + (gradientHumidity * 0.4f);

        if (!isNight) {
            // coastal humidity boost during daytime
            float coastFactor = 1f - Math.abs(waterInfluence - 0.5f) / 0.5f;
            // coastFactor peaks at 1 when waterInfluence is 0.5 and falls linearly to 0 at 0 and
            // at 1, so the daytime boost favours cells at the coast over open ocean or deep
            // inland.
            coastFactor = Math.max(0f, coastFactor);

            targetHumidity += coastFactor * 7f;
        }

        // limit daytime humidity in strong marine environments
        if (!isNight && waterInfluence > 0.6f) {
            // For strongly marine cells the daytime target is capped at 75.
            targetHumidity = Math.min(targetHumidity, 75f);
        }

        // ------------------------------------------------
        // 4. Rain humidity injection
        // ------------------------------------------------

        if (rainIntensity > 0f) {
            float rainFactor = (float)Math.sqrt(rainIntensity);

            float rainTarget = 85f + rainFactor * 20f;

            // increase influence at night
            if (isNight) {
                rainTarget += 5f;
            }

            float rainPull = 0.15f + rainFactor * 0.08f;

            // The pull shrinks as the cell gets wetter and is 0 at 100%.
            rainPull *= (1f - humidity / 100f);

            float rainDelta = (rainTarget - humidity) * rainPull;

            // Rain changes the current value directly rather than the target. Example: intensity 4
            // gives factor 2, target 125 and pull 0.31; at 50% humidity the pull becomes 0.155,
            // adding about 11.6 for a result of about 61.6.
            humidity += rainDelta;
        }

        System.out.println("waterInfluence=" + waterInfluence + " boost=" + waterInfluence * 25f);

        // ------------------------------------------------
        // 5. Morning recovery
        // ------------------------------------------------

        if (timeOfDay >= 4f && timeOfDay <= 9f) {
            float morningFactor = (timeOfDay - 4f) / 5f;
            float curve = (float)Math.pow(morningFactor, 1.8f);

            float morningTarget = targetNightHumidity - 5f * (1f - curve);

            float lerpFactor = 0.1f;
            // Between 04:00 and 09:00 the value moves a tenth of the way toward the night target,
            // which starts 5 lower and reaches the full night target at 09:00 as the curve
            // approaches 1.
            humidity += (morningTarget - humidity) * lerpFactor;
        }

        if (!isNight) {
            float coastFactor = 1f - Math.abs(waterInfluence - 0.5f) / 0.5f;
            coastFactor = Math.max(0f, coastFactor);

            // Together with the boost of 7 above, a cell at waterInfluence 0.5 gains 15 during the
            // day before the marine cap below.
            targetHumidity += coastFactor * 8f;
        }

        if (!isNight && waterInfluence > 0.6f) {
            targetHumidity = Math.min(targetHumidity, 75f);
        }

        // ------------------------------------------------
        // 6. Night humidity build-up
        // ------------------------------------------------

        if (isNight) {
            float nightFactor = timeOfDay >= 18f
                    ? (timeOfDay - 18f) / 6f
                    : (timeOfDay < 4f ? (timeOfDay + 6f) / 6f : 1f);
            nightFactor = Math.min(nightFactor, 1f);
            // The 0.7 power makes the build-up rise early in the evening: a nightFactor of 0.25
            // becomes about 0.38.
            nightFactor = (float)Math.pow(nightFactor, 0.7f);

            float nightBoost = 5f + waterInfluence * 5f;
            // Inland cells get a smaller boost: with no ocean influence smoothInland is 0.2, so
            // the boost of 5 is scaled by 0.9.
            nightBoost *= 0.5f + 0.5f * (1f - smoothInland);

            float nightTarget = targetNightHumidity + nightBoost * nightFactor;

            // wind slightly dries the night air
            nightTarget += -0.02f * windSpeed;

            float lerpFactor = 0.05f;
            humidity += (nightTarget - humidity) * lerpFactor;
            // At night the value moves 5% of the way toward the night target and is capped at 95
            // within this step.
            humidity = Math.min(95f, humidity);
        }

        // ------------------------------------------------
        // 7. Evening recovery
        // ------------------------------------------------

        if (timeOfDay >= 15f) {
            float t = Math.min((timeOfDay - 15f) / 6f, 1f);
            // From 15:00 the evening boost grows with the square root of progress and is full from
            // 21:00; during day hours inland cells get less of it.
            float eveningFactor = (float)Math.sqrt(t);

            float eveningBoost = eveningFactor * (10f + waterInfluence * 10f);

            targetHumidity += eveningBoost * (isNight ? 1f : (1f - smoothInland));
        }

        // wind effect (daytime only)
        if (!isNight) {
            float windEffect;

            // Daytime wind raises the target for cells above 0.3 ocean influence and lowers it
            // otherwise; a wind speed of 10 at influence 1 adds 0.04.
            if (waterInfluence > 0.3f) {
                // onshore → moisture
                windEffect = windSpeed * (0.004f * waterInfluence);
            } else {
                // offshore → dry wind
                windEffect = -windSpeed * (0.0025f * (1f - waterInfluence));
            }

            // reduce inland sensitivity
            windEffect *= (1f - smoothInland * 0.5f);

            targetHumidity += windEffect;
        }

        // smooth target → humidity
        float diff = targetHumidity - humidity;

        float fallLerp = 0.015f;

        // Humidity rises faster than it falls, and faster still at night: a target 10 above moves
        // the value up 0.6 at night or 0.3 by day, while a target 10 below moves it down only
        // 0.15.
        float riseLerp = isNight ? 0.06f : 0.03f;

        if (diff < 0)
            humidity += diff * fallLerp;
        else
            humidity += diff * riseLerp;

        byte[] history = getHistory(key);

        float sum = 0f;

        // Averages the previous hour's slot and the current hour's slot, which holds the value
        // written earlier this hour or the previous day's value; the (i + 24) % 24 wrap makes hour
        // 0 use slot 23.
        for (int i = hour - 1; i <= hour; i++) {
            int idx = (i + 24) % 24;
            sum += history[idx];
        }

        float historyAverage = sum / 2f;

        // only apply inertia when drying
        if (humidity > targetHumidity) {
            float historyWeight = isNight ? 0.005f : 0.02f;
            // The pull toward the history average is 2% by day and only 0.5% at night.
            humidity = humidity * (1f - historyWeight) + historyAverage * historyWeight;
        }

        if (isNight) {
            float inlandMin = 55f + (1f - waterInfluence) * 10f;
            // The night floor ranges from 55 at full ocean influence to 65 inland and is applied
            // after smoothing, so the stored night value is never below it.
            humidity = Math.max(humidity, inlandMin);
        }

        humidity = Math.max(0f, Math.min(100f, humidity));

        // Every call overwrites the current hour's slot, so the slot ends up holding the last
        // value of that hour; the cast drops the fraction, and the clamp above keeps it within
        // byte range.
        history[hour] = (byte) humidity;

        set(key, humidity);

        return humidity;
    }

    // ============================================================
    // SAVED DATA
    // ============================================================

    public static HumiditySavedData get(ServerLevel level) {

        // Returns the level's existing instance, loading it from the saved "priritia_humidity"
        // entry the first time, or a new empty one if none exists.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(HumiditySavedData::new, HumiditySavedData::load),
                "priritia_humidity"
        );
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {

        CompoundTag humidityTag = new CompoundTag();
        CompoundTag historyTag = new CompoundTag();

        // humidity
        for (Map.Entry<Long, Float> entry : humidityMap.entrySet()) {
            // Keys are written as decimal strings of the packed long, which load parses back with
            // Long.parseLong.
            humidityTag.putFloat(String.valueOf(entry.getKey()), entry.getValue());
        }

        // history (only save modified entries)
        for (Map.Entry<Long, byte[]> entry : historyMap.entrySet()) {

            byte[] arr = entry.getValue();

            // skip if still all at the default 60 (unused region)
            boolean used = false;
            // Arrays still all at 60 are skipped; on load such cells get a fresh default array
            // again from getHistory, so the result is the same.
            for (byte b : arr) {
                if (b != 60) {
                    used = true;
                    break;
                }
            }

            if (!used) continue;

            CompoundTag arrTag = new CompoundTag();

            for (int i = 0; i < 24; i++) {
                // Each hour is stored under its own key, h0 to h23.
                arrTag.putByte("h" + i, arr[i]);
            }

            historyTag.put(String.valueOf(entry.getKey()), arrTag);
        }

        tag.put("humidity", humidityTag);
        tag.put("history", historyTag);

        return tag;
    }

    public static HumiditySavedData load(CompoundTag tag, HolderLookup.Provider provider) {

        // Starts empty, so any section missing from the tag leaves that map empty and its cells
        // fall back to the default of 60.
        HumiditySavedData data = new HumiditySavedData();

        // humidity
        if (tag.contains("humidity")) {
            CompoundTag all = tag.getCompound("humidity");
            for (String keyStr : all.getAllKeys()) {
                data.humidityMap.put(Long.parseLong(keyStr), all.getFloat(keyStr));
            }
        }

        // history
        if (tag.contains("history")) {
            CompoundTag all = tag.getCompound("history");
            for (String keyStr : all.getAllKeys()) {

                CompoundTag arrTag = all.getCompound(keyStr);
                byte[] arr = new byte[24];

                for (int i = 0; i < 24; i++) {
                    arr[i] = arrTag.getByte("h" + i);
                }

                data.historyMap.put(Long.parseLong(keyStr), arr);
            }
        }

        return data;
    }
}
