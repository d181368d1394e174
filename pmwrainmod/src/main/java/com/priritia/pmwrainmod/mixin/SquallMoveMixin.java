/*
 * Replaces squall movement with a step along the normalized velocity, so the velocity's magnitude
 * is ignored and only the configured squall speed sets the distance.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.weather.storms.Squall;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(Squall.class)
public abstract class SquallMoveMixin {

    @Overwrite
    public void move() {
        Squall storm = (Squall) (Object) this;

        double speed = Config.SQUALL_SPEED.get();
        Vec3 dir = storm.velocity.normalize();
        // A direction of (0.6, 0, 0.8) at speed 1 moves (0.06, 0, 0.08) per call; y is always
        // zero.
        Vec3 move = dir.multiply(
                speed * 0.05,
                0,
                speed * 0.05
        ).multiply(2, 1, 2); // scale horizontally

        storm.position = storm.position.add(move);
    }
}
