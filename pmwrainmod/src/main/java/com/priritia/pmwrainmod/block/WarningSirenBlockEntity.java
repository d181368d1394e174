/*
 * Each server tick, measures the water around the siren, either from a flood index or by counting
 * fluid source blocks beneath it, and keeps sampled history to see how fast it rises. The water
 * count and the rise give a flood level from 0 to 4. A change of level redraws the flood area on
 * the map. A level above the last one announced sends a chat alert to players within 50 blocks and
 * plays the siren once. The same tick also records the strongest cyclone category within 3000
 * blocks.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.flood.FloodIndexManager;
import com.priritia.pmwrainmod.map.FloodMapManager;
import com.priritia.pmwrainmod.sound.ModSounds;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class WarningSirenBlockEntity extends BlockEntity {

    /**
     * Ticks since the current alert began; the siren sound plays when this reaches 40.
     */
    private int sirenTicks = 0;
    /**
     * Times the siren has sounded for the current alert; one play ends it.
     */
    private int sirenCount = 0;
    private int warningLevel = 0;
    /**
     * Highest level alerted since the last full reset; a new alert needs a level above it.
     */
    private int lastAnnouncedLevel = 0;
    
    /**
     * Static, so one value is shared by every siren; only the static setter and getter use it, and
     * tick never reads it.
     */
    private static int typhoonWarningLevel = 0;
    private int typhoonLevel = 0;

    /**
     * Holds seven water samples with the oldest at index 0, one every 1000 ticks. The first tick
     * after placing or loading fills it with that tick's count, so water already there is no rise.
     */
    private final int[] waterHistory = new int[7];
    private boolean historyFilled = false;
    private int historyTimer = 0;
    private boolean sirenActive = false;
    private Vec3 cyclonePos = Vec3.ZERO;

    /**
     * Only this flag is saved. Warning level and siren state start from zero after a reload, and
     * the history from the first tick's count.
     */
    private boolean useVirtualFlood = true;

    public boolean isUseVirtualFlood() {
        return useVirtualFlood;
    }

    /**
     * Marks the block entity changed only on a real change, so the chunk is saved with the new
     * flag.
     */
    public void setUseVirtualFlood(boolean useVirtualFlood) {
        if (this.useVirtualFlood != useVirtualFlood) {
            this.useVirtualFlood = useVirtualFlood;
            this.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putBoolean("UseVirtualFlood", this.useVirtualFlood);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        if (tag.contains("UseVirtualFlood")) {
            this.useVirtualFlood = tag.getBoolean("UseVirtualFlood");
        }
    }

    public WarningSirenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARNING_SIREN_BE.get(), pos, state);
    }

    /**
     * Does nothing on the client, so all the state below changes only on the server.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, WarningSirenBlockEntity be) {
        if (level.isClientSide) return;

        int waterCount;
        if (be.useVirtualFlood) {
            waterCount = FloodIndexManager.getFloodIndex(level, pos);
        } else {
            waterCount = scanRealWater(level, pos);
        }
        int typhoonLevel = 0;
        // Without a storm manager for this dimension, the typhoon level stays 0.
        var handler = GameBusEvents.MANAGERS.get(level.dimension());
        if (handler != null) {
            Vec3 sirenPos = Vec3.atCenterOf(pos);
            for (Storm storm : handler.getStorms()) {
                if (!storm.is(StormTypes.CYCLONE)) continue;
                double distance = storm.position.distanceTo(sirenPos);
                if (distance <= 3000) {
                    float wind = storm.cycloneWindspeed;
                    int stormLevel = 0;
                    // Keeps the maximum category over all cyclones in range; for example, wind 120
                    // gives 3, because it passes 111 but not 130.
                    if (wind >= 157f) stormLevel = 5;
                    else if (wind >= 130f) stormLevel = 4;
                    else if (wind >= 111f) stormLevel = 3;
                    else if (wind >= 96f) stormLevel = 2;
                    else if (wind >= 74f) stormLevel = 1;
                    typhoonLevel = Math.max(typhoonLevel, stormLevel);
                }
            }
        }
        be.typhoonLevel = typhoonLevel;

        if (!be.historyFilled) {
            java.util.Arrays.fill(be.waterHistory, waterCount);
            be.historyFilled = true;
        }
        be.historyTimer++;
        // Every 1000 ticks the samples shift one place toward index 0 and the current count goes
        // in at index 6, so index 0 is six samples, about 6000 ticks, older than index 6.
        if (be.historyTimer >= 1000) {
            be.historyTimer = 0;
            be.waterHistory[0] = be.waterHistory[1];
            be.waterHistory[1] = be.waterHistory[2];
            be.waterHistory[2] = be.waterHistory[3];
            be.waterHistory[3] = be.waterHistory[4];
            be.waterHistory[4] = be.waterHistory[5];
            be.waterHistory[5] = be.waterHistory[6];
            be.waterHistory[6] = waterCount;
        }

        // Rise uses the two stored samples, not the live count, so it changes only when a sample
        // is taken, and it is negative while water falls.
        int riseAmount = be.waterHistory[6] - be.waterHistory[0];
        int newLevel = 0;

        // Later bars overwrite earlier ones, so the highest bar met wins: a count of 130 with a
        // rise of 10 gives level 2.
        if (waterCount >= 45 || riseAmount >= 32) newLevel = 1;
        if (waterCount >= 120 || riseAmount >= 80) newLevel = 2;
        if (waterCount >= 280 || riseAmount >= 168) newLevel = 3;
        if (waterCount >= 540 || riseAmount >= 300) newLevel = 4;

        // A full reset needs the count below 37.8 and the rise below 25.6, both under the level-1
        // bars of 45 and 32. A count of 40 with no rise gives level 0 but keeps the announced
        // level, so a climb back to 45 does not alert again. While below, the map area is cleared
        // every tick.
        if (waterCount < 45 * 0.84 && riseAmount < 32 * 0.8) {
            be.warningLevel = 0;
            be.sirenActive = false;
            be.lastAnnouncedLevel = 0;

            // 退潮时：删除地图上的洪水标记
            FloodMapManager.clearFloodArea(pos);
        }

        if (newLevel != be.warningLevel) {
            be.warningLevel = newLevel;
            // Lowering the announced level lets a later rise announce again. Only the reset above
            // takes it below 1, so a count wavering at the level-1 bar does not repeat the alert.
            if (newLevel < be.lastAnnouncedLevel) {
                be.lastAnnouncedLevel = Math.max(newLevel, 1);
            }

            // 始终清除旧标记
            FloodMapManager.clearFloodArea(pos);

            // 达到新等级：根据等级设定基础半径，水量增加时适度扩展
            if (newLevel > 0) {
                int baseRadius = switch (newLevel) {
                    case 1 -> 32;
                    case 2 -> 64;
                    case 3 -> 96;
                    case 4 -> 128;
                    default -> 32;
                };

                // The square root is truncated before doubling: level 2 with a count of 150 gives
                // 64 + 12 * 2 = 88.
                int mapRadius = baseRadius + (int) Math.sqrt(waterCount) * 2;
                FloodMapManager.showFloodArea(pos, mapRadius, newLevel);
            }
        }

        // A rise that comes while the siren is still pending waits until it has played; the alert
        // then fires on a later tick if the level is still above the announced one.
        if (newLevel > be.lastAnnouncedLevel && !be.sirenActive) {
            be.lastAnnouncedLevel = newLevel;
            be.sirenActive = true;
            be.sirenTicks = 0;
            be.sirenCount = 0;

            if (level instanceof ServerLevel) {
                String levelName = switch (newLevel) {
                    case 1 -> "Flood Advisory";
                    case 2 -> "Flood Warning";
                    case 3 -> "Flood Danger";
                    case 4 -> "Flood Emergency";
                    default -> "Flood";
                };

                String msg = String.format("§c[%s] Water:%d Rise:%d at X:%d Y:%d Z:%d",
                        levelName, waterCount, riseAmount,
                        pos.getX(), pos.getY(), pos.getZ());

                ((ServerLevel) level).players().forEach(player -> {
                    // 2500 is 50 squared, so only players within 50 blocks of the block's corner
                    // get the message.
                    if (player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= 2500) {
                        player.sendSystemMessage(Component.literal(msg));
                    }
                });
            }
        }

        if (be.sirenActive) {
            be.sirenTicks++;
            // The sound plays 40 ticks after the alert starts, and one play ends the siren, so
            // each alert sounds once.
            if (be.sirenTicks >= 40) {
                be.sirenTicks = 0;
                level.playSound(null, pos, ModSounds.WARNING_SIREN.get(),
                        SoundSource.BLOCKS, 1.0f, 0.8f);
                be.sirenCount++;
                if (be.sirenCount >= 1) {
                    be.sirenActive = false;
                }
            }
        }
    }

    /**
     * Counts source blocks of any fluid in a 21 by 21 area over four layers, from three below the
     * siren up to its own layer. That is 1764 positions, checked on every tick while the virtual
     * flood is off.
     */
    private static int scanRealWater(Level level, BlockPos pos) {
        int waterCount = 0;
        int radius = 10;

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
        return waterCount;
    }

    public int getWarningLevel() {
        return warningLevel;
    }
    
    public static void setTyphoonWarningLevel(int level) {
        typhoonWarningLevel = level;
    }
    
    public static int getTyphoonWarningLevel() {
        return typhoonWarningLevel;
    }

    /**
     * Category from the last server tick; 0 when no cyclone is in range.
     */
    public int getTyphoonLevel() {
        return typhoonLevel;
    }
}
