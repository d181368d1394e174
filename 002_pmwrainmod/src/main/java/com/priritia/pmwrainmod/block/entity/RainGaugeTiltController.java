/*
 * Accumulates rain into a fill value that decays each tick; reaching 1.0 resets it, flips
 * direction, counts a tip and, when level.f_46443_ is false, plays a sound.
 */
package com.priritia.pmwrainmod.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public class RainGaugeTiltController {

    public float prevAnim = 0f;
    public float anim = 0f;
    public int tipCount = 0;
    private boolean direction = false;

    private static final float TIP_THRESHOLD = 1.0f;

    public void tick(float deltaRain, Level level, BlockPos pos) {

        prevAnim = anim;

        // ⭐ 本物のチップ量（ここが唯一の真実）
        anim += deltaRain * 60f;
        // Decay runs before the threshold check, so steady rain d per tick settles near 2940·d and
        // tips only if d exceeds about 0.00034; at d = 0.01 the fill reads 0.588, then 1.164 and
        // tips.
        anim *= 0.98f;

        // ⭐ 1回倒れたら即リセット
        if (anim >= TIP_THRESHOLD) {
            anim = 0f;
            direction = !direction;
            tipCount++;

            if (!level.f_46443_) {
                level.m_5594_(
                        null,
                        pos,
                        SoundEvents.f_12444_,
                        SoundSource.BLOCKS,
                        0.3f, 1.5f
                );
            }
        }
    }

    public float getProgress(float pt) {
        return Mth.m_14179_(pt, prevAnim, anim);
    }

    public boolean isDirection() { return direction; }

    public void setDirection(boolean dir) { this.direction = dir; }
}
