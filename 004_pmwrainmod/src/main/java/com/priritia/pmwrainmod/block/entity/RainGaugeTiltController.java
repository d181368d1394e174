/*
 * Drives the tipping-bucket animation of a rain gauge: each tick adds rain to a decaying progress
 * value, and when that value reaches 1 the bucket tips, flips side and calls incrementTipCount on
 * the block entity, with a click played only on the server. prevAnim and anim feed getProgress for
 * smooth rendering between ticks.
 */
package com.priritia.pmwrainmod.block.entity;

import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public class RainGaugeTiltController {

    public float prevAnim = 0f;
    public float anim = 0f;

    private boolean direction = false;

    // animation value at which the bucket tips
    private static final float TIP_THRESHOLD = 1f;

    public void tick(float deltaRain, Level level,
            BlockPos pos, RainGaugeBlockEntity be) {
        prevAnim = anim;

        // animate
        anim += deltaRain * 12f;
        // The 5% decay caps the value: under steady rain d it settles near 228·d, so a tip needs d
        // of about 0.0044 or more per tick; at d 0.05 it goes 0.57, then 1.11, and tips on the
        // second tick.
        anim *= 0.95f;

        if (anim >= TIP_THRESHOLD) {
            anim = 0f;

            direction = !direction;
            be.incrementTipCount();

            if (!level.isClientSide)
                level.playSound(null, pos,
                        SoundEvents.STONE_BUTTON_CLICK_ON,
                        SoundSource.BLOCKS,
                        0.3f, 1.5f);
        }
    }

    public float getProgress(float pt) {
        return Mth.lerp(pt, prevAnim, anim);
    }

    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean dir) {
        this.direction = dir;
    }
}
