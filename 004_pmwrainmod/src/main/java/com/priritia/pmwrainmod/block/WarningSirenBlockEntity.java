/*
 * Watches for flooding around a siren block, on the server only. Each tick counts fluid source
 * blocks in a box around the block and keeps a seven-sample history taken every 1000 ticks. The
 * count and the rise across that history set a warning level from 0 to 4. A level change redraws
 * the flood map area, and a level above the last one announced sends a chat alert and plays the
 * siren once. All this state lives only in fields, since the class reads and writes no NBT.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.map.FloodMapManager;
import com.priritia.pmwrainmod.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WarningSirenBlockEntity extends BlockEntity {

    /**
     * Counts ticks up to 40 before the siren sound plays.
     */
    private int sirenTicks = 0;
    private int sirenCount = 0;

    private int warningLevel = 0;
    /**
     * Highest level announced since the last reset; a new alert needs a level above it.
     */
    private int lastAnnouncedLevel = 0;
    /**
     * Index 0 is the oldest sample and 6 the newest.
     */
    private final int[] waterHistory = new int[7];
    private boolean historyFilled = false;
    private int historyTimer = 0;
    private boolean sirenActive = false;

    public WarningSirenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARNING_SIREN_BE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, WarningSirenBlockEntity be) {

        // run only on server
        if (level.isClientSide) return;

        int waterCount = 0;
        // The box runs 21 × 4 × 21, from 3 below the block up to its own layer, 1764 blocks per
        // tick. isSource counts any fluid source, not only water.
        int radius = 10;

        // =========================
        // SCAN FOR WATER
        // =========================
        for (int x = -radius; x <= radius; x++) {
            for (int y = -3; y <= 0; y++) {
                for (int z = -radius; z <= radius; z++) {

                    BlockPos checkPos = pos.offset(x, y, z);

                    if (level.getFluidState(checkPos).isSource()) {
                        waterCount++;
                    }
                }
            }
        }

        // =========================
        // UPDATE WATER TREND
        // =========================
        // The first tick after placing or loading fills the history with the current count, so
        // water already there does not count as rise.
        if (!be.historyFilled) {
            java.util.Arrays.fill(be.waterHistory, waterCount);
            be.historyFilled = true;
        }
        be.historyTimer++;

        if (be.historyTimer >= 1000) { // 1000 ticks, about 50 seconds
            be.historyTimer = 0;

            // Drops the oldest sample so the rise always spans six intervals.
            be.waterHistory[0] = be.waterHistory[1];
            be.waterHistory[1] = be.waterHistory[2];
            be.waterHistory[2] = be.waterHistory[3];
            be.waterHistory[3] = be.waterHistory[4];
            be.waterHistory[4] = be.waterHistory[5];
            be.waterHistory[5] = be.waterHistory[6];

            be.waterHistory[6] = waterCount;
        }

        // Compares against the sample six intervals back, about 6000 ticks.
        int riseAmount = be.waterHistory[6] - be.waterHistory[0];
        
        int newLevel = 0;

        // absolute count or sudden flood
        if (waterCount >= 50 || riseAmount >= 20) newLevel = 1;
        // Later checks overwrite earlier ones, so the highest bar met wins: 120 sources with a
        // rise of 10 give level 2.
        if (waterCount >= 100 || riseAmount >= 50) newLevel = 2;
        if (waterCount >= 240 || riseAmount >= 110) newLevel = 3;
        if (waterCount >= 480 || riseAmount >= 220) newLevel = 4;
        
        // flood ended reset everything
        if (waterCount < 10 && riseAmount < 5) {

            // These conditions also make newLevel 0, so the level check below sees no change; the
            // map is cleared on every calm tick.
            be.warningLevel = 0;
            be.sirenActive = false;
            be.lastAnnouncedLevel = 0;

            FloodMapManager.clearFloodArea(pos);
        }
        // =========================
        // UPDATE WARNING LEVEL
        // =========================
        if (newLevel != be.warningLevel) {

            be.warningLevel = newLevel;

            // Dropping lastAnnouncedLevel lets a renewed rise back to a higher level announce
            // again. Only the reset above takes it below 1, so a count wavering at the level-1 bar
            // does not repeat the alert.
            if (newLevel < be.lastAnnouncedLevel) {
                be.lastAnnouncedLevel = Math.max(newLevel, 1);
            }

            // Clearing first lets a lower level's smaller area replace the old one.
            FloodMapManager.clearFloodArea(pos);

            if (newLevel > 0) {

            	// Example: level 2 with 100 sources gives 64 + 10 × 2 = 84.
            	int mapRadius = switch (newLevel) {
            	    case 1 -> 32;
            	    case 2 -> 64;
            	    case 3 -> 96;
            	    case 4 -> 128;
            	    default -> 32;
            	};

                // scale with actual water count
                mapRadius += (int)Math.sqrt(waterCount) * 2;

                FloodMapManager.showFloodArea(
                    pos,
                    mapRadius,
                    newLevel
                );
            }
        }

        // =========================
        // START SIREN
        // =========================
        if (newLevel > be.lastAnnouncedLevel && !be.sirenActive) {

            // This waits while a siren is playing, so a rise during those 40 ticks is announced
            // once the siren stops.
            be.lastAnnouncedLevel = newLevel;
            be.sirenActive = true;
            be.sirenTicks = 0;
            be.sirenCount = 0;

            if (level instanceof ServerLevel serverLevel) {

            	String levelName = switch (newLevel) {
            	    case 1 -> "Flood Advisory";
            	    case 2 -> "Flood Warning";
            	    case 3 -> "Flood Danger";
            	    case 4 -> "Flood Emergency";
            	    default -> "Flood";
            	};

                String msg = String.format(
                    "§c[%s] Water:%d Rise:%d at X:%d Y:%d Z:%d",
                    levelName,
                    waterCount,
                    riseAmount,
                    pos.getX(),
                    pos.getY(),
                    pos.getZ()
                );

                serverLevel.players().forEach(player -> {
                    // 2500 is 50 squared, measured to the block's corner coordinates.
                    if (player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= 2500) {
                        player.sendSystemMessage(Component.literal(msg));
                    }
                });
            }
        }

        // =========================
        // PLAY SIREN
        // =========================
        if (be.sirenActive) {

            be.sirenTicks++;

            // The sound plays 40 ticks, about two seconds, after the alert starts.
            if (be.sirenTicks >= 40) {

                be.sirenTicks = 0;

                level.playSound(
                	null,
                    pos,
                    ModSounds.WARNING_SIREN.get(),
                    SoundSource.BLOCKS,
                    5f,     // volume
					0.8f    // pitch
                );

                be.sirenCount++;

                // siren plays once per announcement
                if (be.sirenCount >= 1) {
                    // Each alert therefore plays exactly one sound.
                    be.sirenActive = false;
                }
            }
        }
    }
}
