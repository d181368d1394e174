/*
 * World-wide store, one per ServerLevel, mapping a long position key to 24 hourly temperatures and
 * also tracking a single running daily minimum and maximum across every key. update writes a slot
 * and widens the running extremes; updateDailyIfNeeded, when the day number changes, promotes
 * those extremes to the confirmed values read by the getters and resets the running ones.
 * Confirmed minutes come from a Random seeded with the day number, so they are the same each time
 * for a given day. Every field round-trips through NBT, and load keeps defaults for any key a tag
 * lacks.
 */
package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TemperatureSavedData extends SavedData {

    /**
     * Keys come from BlockPos.asLong in the rain gauge; each array is indexed by hour 0–23.
     */
    private final Map<Long, float[]> data = new HashMap<>();

    // Daily tracking
    private float dailyMinTemp = Float.MAX_VALUE;
    /**
     * The running extremes start at opposite sentinels so the first update always replaces both.
     */
    private float dailyMaxTemp = -Float.MAX_VALUE;
    private float confirmedMinTemp = 0f;
    private float confirmedMaxTemp = 0f;
    /**
     * -1 makes the first updateDailyIfNeeded call count as a day change.
     */
    private int lastDay = -1;

    private int confirmedMinHour, confirmedMaxHour;
    private int dailyMinHour, dailyMaxHour;
    private int confirmedMinMinute, confirmedMaxMinute;

    /* =========================
       ACCESS
       ========================= */

    public static TemperatureSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TemperatureSavedData::new, TemperatureSavedData::load),
                "pmweather_temperature"
        );
    }

    /* =========================
       DATA UPDATE
       ========================= */

    public void update(long key, int hour, float temp) {
        // hour must be 0–23 or the write throws; an unknown key gets a zero-filled array first.
        float[] temps = data.computeIfAbsent(key, k -> new float[24]);
        temps[hour] = temp;

        // track daily min/max
        if (temp < dailyMinTemp) {
            // Strict comparisons keep the earliest hour when a later reading ties the extreme.
            dailyMinTemp = temp;
            dailyMinHour = hour;
        }
        if (temp > dailyMaxTemp) {
            dailyMaxTemp = temp;
            dailyMaxHour = hour;
        }

        setDirty();
    }

    public void updateDailyIfNeeded(ServerLevel level) {
        // Day number from dayTime, e.g. 50000 / 24000 = 2; this boundary falls at gauge hour 6,
        // since the gauge clock adds 6000.
        int currentDay = (int)(level.getDayTime() / 24000L);

        if (currentDay != lastDay) {
            // Confirmed values change only if update ran at least once during the ending day;
            // otherwise the previous day's confirmed values stay.
            if (dailyMinTemp != Float.MAX_VALUE && dailyMaxTemp != -Float.MAX_VALUE) {
                confirmedMinTemp = dailyMinTemp;
                confirmedMaxTemp = dailyMaxTemp;
                confirmedMinHour = dailyMinHour;
                confirmedMaxHour = dailyMaxHour;

                // Same seed gives the same two minutes 0–59 for a given day number, so the values
                // do not change if the rollover runs again for that day.
                Random rand = new Random(currentDay);
                confirmedMinMinute = rand.nextInt(60);
                confirmedMaxMinute = rand.nextInt(60);
            }

            // reset daily tracking
            dailyMinTemp = Float.MAX_VALUE;
            dailyMaxTemp = -Float.MAX_VALUE;
            dailyMinHour = 0;
            dailyMaxHour = 0;

            lastDay = currentDay;
            setDirty();
        }
    }

    /**
     * Creates and stores an empty array for an unknown key without marking the data dirty.
     */
    public float[] get(long key) {
        return data.computeIfAbsent(key, k -> new float[24]);
    }

    /* =========================
       GETTERS
       ========================= */

    public float getConfirmedMinTemp() { return confirmedMinTemp; }
    public float getConfirmedMaxTemp() { return confirmedMaxTemp; }
    public int getConfirmedMinHour() { return confirmedMinHour; }
    public int getConfirmedMaxHour() { return confirmedMaxHour; }
    public int getConfirmedMaxMinute() { return confirmedMaxMinute; }
    public int getConfirmedMinMinute() { return confirmedMinMinute; }

    /* =========================
       SERIALIZATION
       ========================= */

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();

        for (var entry : data.entrySet()) {
            CompoundTag arr = new CompoundTag();
            float[] temps = entry.getValue();

            for (int i = 0; i < 24; i++) {
                arr.putFloat("h" + i, temps[i]);
            }

            // Map keys are written as decimal strings and parsed back with Long.parseLong in load.
            all.put(String.valueOf(entry.getKey()), arr);
        }

        tag.put("temps", all);

        tag.putFloat("dailyMinTemp", dailyMinTemp);
        tag.putFloat("dailyMaxTemp", dailyMaxTemp);
        tag.putFloat("confirmedMinTemp", confirmedMinTemp);
        tag.putFloat("confirmedMaxTemp", confirmedMaxTemp);
        tag.putInt("lastDay", lastDay);

        tag.putInt("confirmedMinHour", confirmedMinHour);
        tag.putInt("confirmedMaxHour", confirmedMaxHour);
        tag.putInt("dailyMinHour", dailyMinHour);
        tag.putInt("dailyMaxHour", dailyMaxHour);
        tag.putInt("confirmedMaxMinute", confirmedMaxMinute);
        tag.putInt("confirmedMinMinute", confirmedMinMinute);

        return tag;
    }

    public static TemperatureSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        TemperatureSavedData data = new TemperatureSavedData();

        if (tag.contains("temps")) {
            CompoundTag all = tag.getCompound("temps");

            for (String keyStr : all.getAllKeys()) {
                long key = Long.parseLong(keyStr);
                CompoundTag arr = all.getCompound(keyStr);

                float[] temps = new float[24];
                for (int i = 0; i < 24; i++) {
                    temps[i] = arr.getFloat("h" + i);
                }

                data.data.put(key, temps);
            }
        }

        // Each scalar is read only if present, so a tag missing one keeps the constructor default,
        // such as the sentinel extremes.
        if (tag.contains("dailyMinTemp")) data.dailyMinTemp = tag.getFloat("dailyMinTemp");
        if (tag.contains("dailyMaxTemp")) data.dailyMaxTemp = tag.getFloat("dailyMaxTemp");
        if (tag.contains("confirmedMinTemp")) data.confirmedMinTemp = tag.getFloat("confirmedMinTemp");
        if (tag.contains("confirmedMaxTemp")) data.confirmedMaxTemp = tag.getFloat("confirmedMaxTemp");
        if (tag.contains("lastDay")) data.lastDay = tag.getInt("lastDay");

        if (tag.contains("confirmedMinHour")) data.confirmedMinHour = tag.getInt("confirmedMinHour");
        if (tag.contains("confirmedMaxHour")) data.confirmedMaxHour = tag.getInt("confirmedMaxHour");
        if (tag.contains("dailyMinHour")) data.dailyMinHour = tag.getInt("dailyMinHour");
        if (tag.contains("dailyMaxHour")) data.dailyMaxHour = tag.getInt("dailyMaxHour");
        if (tag.contains("confirmedMaxMinute")) data.confirmedMaxMinute = tag.getInt("confirmedMaxMinute");
        if (tag.contains("confirmedMinMinute")) data.confirmedMinMinute = tag.getInt("confirmedMinMinute");

        return data;
    }
}
