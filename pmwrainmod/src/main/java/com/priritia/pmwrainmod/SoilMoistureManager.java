/*
 * Reads the weather mod's soil-moisture value attached to the chunk holding pos, returning 0 when
 * that chunk has no such attachment.
 */
package com.priritia.pmwrainmod;

import dev.protomanly.pmweather.data.DataAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public class SoilMoistureManager {

    public static float get(ServerLevel level, BlockPos pos) {
        ChunkAccess chunk = level.getChunk(pos);

        if (chunk.hasData(DataAttachments.MOISTURE)) {
            return chunk.getData(DataAttachments.MOISTURE);
        }

        return 0f;
    }
}
