/*
 * Estimates a chunk's average snow depth in snow-layer units by checking each of its 256 columns
 * near the surface heightmap. Each column contributes its first match among five blocks: a block
 * with the snow LAYERS property gives its layer count, the sleet layer gives 0.5, the ice layer
 * gives 2, and anything else gives 0.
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

    // Block IDs snow/ice
    private static final ResourceLocation SLEET =
            ResourceLocation.parse("pmweather:sleet_layer");
    private static final ResourceLocation ICE =
            ResourceLocation.parse("pmweather:ice_layer");



    public static float getAverageSnowDepth(Level level, ChunkPos chunkPos) {
        float totalLayers = 0;
        int count = 0;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {

                int worldX = chunkPos.getMinBlockX() + x;
                int worldZ = chunkPos.getMinBlockZ() + z;

                // WORLD_SURFACE gives the y just above the highest non-air block. The scan from dy
                // -2 to 2 therefore covers the top two blocks and the three positions above them.
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);

                float layers = 0;

                for (int dy = -2; dy < 3; dy++) {
                    BlockPos pos = new BlockPos(worldX, y + dy, worldZ);

                    BlockState state = level.getBlockState(pos);

                    ResourceLocation id =
                            BuiltInRegistries.BLOCK.getKey(state.getBlock());

                    if (state.hasProperty(SnowLayerBlock.LAYERS)) {
                        layers = state.getValue(SnowLayerBlock.LAYERS);
                        break;
                    }

                    else if (id != null) {
                        if (id.equals(SLEET)) {
                            layers = 0.5f;
                            break;
                        } else if (id.equals(ICE)) {
                            layers = 2f;
                            break;
                        }
                    }
                }

                totalLayers += layers;
                count++;
            }
        }

        if (count == 0) return 0f;

        // For example, 64 columns with 4 layers and the rest bare give 256 / 256 = 1.0.
        return totalLayers / count;
    }

}
