/*
 * Turns rain input into a decaying fill value for a tipping-bucket gauge. When the value reaches 1
 * it resets, the direction flips, the block entity's tip count rises and the server plays a click.
 * prevAnim and anim let rendering interpolate between ticks.
 */
package com.priritia.pmwrainmod.block.entity;

import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public class RainGaugeTiltController {
    public float prevAnim = 0;
    public float anim = 0;
    private boolean direction = false;
    private static final float TIP_THRESHOLD = 1.0f;

    public void tick(float deltaRain, Level level, BlockPos pos, RainGaugeBlockEntity be) {
        prevAnim = anim;
        // Adds 24 times the rain delta, then keeps 98%. With a steady delta d the value settles
        // near 11.76 d, so a delta below about 0.085 per tick never tips.
        anim += deltaRain * 24.0f;
        anim *= 0.98f;

        if (anim >= TIP_THRESHOLD) {
            anim = 0;
            direction = !direction;
            be.incrementTipCount();
            if (!level.isClientSide) {
                level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.3f, 1.5f);
            }
        }
    }

    /**
     * Just after a tip, prevAnim can be near 1 while anim is 0, so the interpolated value falls
     * within that tick.
     */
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
