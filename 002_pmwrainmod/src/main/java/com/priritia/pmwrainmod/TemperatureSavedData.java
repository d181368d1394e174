/*
 * Keeps 24 hourly temperature values for each block position in level saved data, so they persist
 * with the world. get(ServerLevel) fetches the instance from the level's data storage under
 * pmweather_temperature. It uses load to read an existing tag and the constructor for a new one.
 * set writes one hour and flags the data for saving, and the save method writes every array back
 * out.
 */
package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TemperatureSavedData extends SavedData {

    private final Map<Long, float[]> data = new HashMap<>();

    public static TemperatureSavedData get(ServerLevel level) {

        return level.m_8895_().m_164861_(
                TemperatureSavedData::load,
                TemperatureSavedData::new,
                "pmweather_temperature"
        );
    }

    /**
     * Returns the stored array itself and creates an all-zero one for unseen positions; writing
     * into it changes the data without flagging it for saving the way set does.
     */
    public float[] get(BlockPos pos) {

        long key = pos.m_121878_();

        return data.computeIfAbsent(key, k -> new float[24]);
    }

    public void set(BlockPos pos, int hour, float temp) {

        long key = pos.m_121878_();

        float[] arr =
                data.computeIfAbsent(
                        key,
                        k -> new float[24]
                );

        // hour must be 0 to 23, otherwise the array index throws.
        arr[hour] = temp;

        m_77762_();
    }

    public static TemperatureSavedData load(CompoundTag tag) {

        TemperatureSavedData data =
                new TemperatureSavedData();

        if (tag.m_128441_("temps")) {

            CompoundTag all =
                    tag.m_128469_("temps");

            for (String keyStr : all.m_128431_()) {

                // Keys are the decimal strings written by the save method below; a non-numeric key
                // throws NumberFormatException.
                long key =
                        Long.parseLong(keyStr);

                CompoundTag arr =
                        all.m_128469_(keyStr);

                float[] temps =
                        new float[24];

                for (int i = 0; i < 24; i++) {
                    temps[i] =
                            arr.m_128457_(
                                    "h" + i
                            );
                }

                data.data.put(key, temps);
            }
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {

        CompoundTag all = new CompoundTag();

        for (var entry : data.entrySet()) {

            CompoundTag arr =
                    new CompoundTag();

            float[] temps =
                    entry.getValue();

            for (int i = 0; i < 24; i++) {

                arr.m_128350_(
                        "h" + i,
                        temps[i]
                );
            }

            all.m_128365_(
                    String.valueOf(entry.getKey()),
                    arr
            );
        }

        tag.m_128365_("temps", all);

        return tag;
    }
}
