/*
 * Estimates snow cover for a chunk by checking five blocks around the surface height in each of
 * its 256 columns. Each column is scored by the first snow-like block found: its layers value, or
 * fixed scores for the sleet and ice layer ids. Columns with no match score 0 but still count, so
 * the result is the mean over all 256 columns.
 */
package com.priritia.pmwrainmod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class SnowUtils {

    /**
     * Compared against each scanned block's registry id. Only blocks without the layers property
     * reach these checks.
     */
    private static final ResourceLocation SLEET = ResourceLocation.parse("pmweather:sleet_layer");
    private static final ResourceLocation ICE = ResourceLocation.parse("pmweather:ice_layer");

    public static float getAverageSnowDepth(Level level, ChunkPos chunkPos) {
        float totalLayers = 0;
        int count = 0;

        // Loop over all 256 columns (x, z) in the chunk
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = chunkPos.m_45604_() + x;
                int worldZ = chunkPos.m_45605_() + z;

                // Find surface height
                int y = level.m_6924_(
                        Heightmap.Types.WORLD_SURFACE,
                        worldX,
                        worldZ
                );

                float layers = 0;

                // Look from y-2 to y+2
                for (int dy = -2; dy < 3; dy++) {
                    BlockPos pos = new BlockPos(worldX, y + dy, worldZ);
                    BlockState state = level.m_8055_(pos);

                    ResourceLocation id =
                            BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());

                    // Checked before the ids, so a sleet or ice block that has the layers property
                    // scores its layer count instead of 0.5 or 2.
                    if (state.m_61138_(SnowLayerBlock.f_56581_)) {
                        layers = state.m_61143_(SnowLayerBlock.f_56581_);
                        break;
                    }

                    if (id != null) {
                        if (id.equals(SLEET)) {
                            layers = 0.5f;
                            break;
                        }
                        if (id.equals(ICE)) {
                            layers = 2f;
                            break;
                        }
                    }
                }

                totalLayers += layers;
                count++;
            }
        }

        // Example: 64 columns with 4 layers each and the other 192 bare give 256 / 256 = 1.0.
        return count == 0 ? 0 : totalLayers / count;
    }
}
